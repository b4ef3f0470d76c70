/*
 * Request value holding nullable rzbk and rzid plus a required resolution string.
 */
package de.evtavo.android.renlarix_module.login.request

data class BankDataRequest(
    val rzbk: String?,
    val rzid: String?,
    val resolution: String
)
