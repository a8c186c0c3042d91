/*
 * Click listener whose behaviour is picked by the constructor overload. The (dialog, owner) form
 * sets mode 0, which closes the dialog and finishes the owner's Activity. The (owner, dialog) form
 * sets mode 1, which writes true under sp_privacy in the sp_file preferences, closes the dialog
 * and runs the owner's callback, if it has one, as a no-argument function.
 */
package app.privacy

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.View

class ClickHandler : View.OnClickListener {
    val mode: Int
    val owner: PrivacyDialogHelper
    val dialog: AlertDialog

    constructor(owner: PrivacyDialogHelper, dialog: AlertDialog) {
        mode = 1
        this.owner = owner
        this.dialog = dialog
    }

    constructor(dialog: AlertDialog, owner: PrivacyDialogHelper) {
        mode = 0
        this.dialog = dialog
        this.owner = owner
    }

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                dialog.dismiss()
                // The cast throws unless the owner's context is an Activity.
                val context = owner.context as Activity
                context.finish()
            }

            else -> {
                val context = owner.context
                val preferences = context.getSharedPreferences("sp_file", Context.MODE_PRIVATE)

                with(preferences.edit()) {
                    putBoolean("sp_privacy", true)
                    // apply() writes the edit asynchronously, so the dialog closes without waiting
                    // for the preference file.
                    apply()
                }

                dialog.dismiss()
                (owner.callback as (() -> Unit)?)?.invoke()
            }
        }
    }
}
