/*
 * Stand-in for the MSA OAID SDK: the answer to an OAID permission request.
 */
package com.bun.miitmdid.interfaces

interface IPermissionCallbackListener {
    fun onGranted(permissions: Array<String>?)
    fun onDenied(permissions: List<String>?)
}
