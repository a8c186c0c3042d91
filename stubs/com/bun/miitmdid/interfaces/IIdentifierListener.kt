/*
 * Stand-in for the MSA OAID SDK (a device service, not served here): the listener for its answer.
 */
package com.bun.miitmdid.interfaces

interface IIdentifierListener {
    fun onSupport(supplier: IdSupplier?)
}
