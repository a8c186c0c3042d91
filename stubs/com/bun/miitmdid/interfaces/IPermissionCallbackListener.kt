/*
 * Stand-in for the MSA OAID SDK: the answer to an OAID permission request.
 */
package com.bun.miitmdid.interfaces

interface IPermissionCallbackListener {
    fun onGranted(grPermission: Array<String>?)
    fun onDenied(dePermissions: List<String>?)
}
