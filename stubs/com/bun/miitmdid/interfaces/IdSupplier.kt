/*
 * Stand-in for the MSA OAID SDK: what the device tells about its OAID.
 */
package com.bun.miitmdid.interfaces

interface IdSupplier {
    val isSupported: Boolean
    val isLimited: Boolean
    val isSupportRequestOAIDPermission: Boolean
    val oaid: String
}
