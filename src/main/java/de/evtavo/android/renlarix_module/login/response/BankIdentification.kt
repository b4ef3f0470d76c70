/*
 * Value holding nullable bank identifiers and names; generated equals compares all seven fields.
 */
package de.evtavo.android.renlarix_module.login.response

data class BankIdentification(
    val rzbk: String?,
    val rzid: String?,
    val blz: String?,
    val bic: String?,
    val bankname: String?,
    val bankname1: String?,
    val bankname2: String?
)
