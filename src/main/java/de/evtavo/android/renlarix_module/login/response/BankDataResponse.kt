package de.evtavo.android.renlarix_module.login.response

import de.belbenia.smartphone.android.common.service.model.response.OrderDocument

/**
 * identifikation may be null. Generated equals ignores state inherited from OrderDocument.
 */
data class BankDataResponse(
    val identifikation: BankIdentification?,
    val ikesaDigitKarte: Boolean
) : OrderDocument()
