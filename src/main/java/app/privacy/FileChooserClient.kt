package app.privacy

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

class FileChooserClient(val activity: Activity) : WebChromeClient() {

    var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onShowFileChooser(
        webView: WebView,
        callback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        try {
            filePathCallback = callback

            // 检查接受的文件类型
            val acceptTypes = fileChooserParams?.acceptTypes

            // 视频和图片类型直接回调空结果
            if (acceptTypes != null && acceptTypes.isNotEmpty()) {
                val type = acceptTypes[0]
                if (type == "video/*") {
                    filePathCallback?.onReceiveValue(null)
                    return true
                } else if (type == "image/*") {
                    filePathCallback?.onReceiveValue(null)
                    return true
                }
            }

            // 启动系统文件选择器
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"
            activity.startActivityForResult(Intent.createChooser(intent, "文件选择"), 10000)

        } catch (e: Exception) {
        }
        // Returning true tells WebView that the request is being handled. This holds even when the
        // try block ended in a swallowed exception.
        return true
    }
}
