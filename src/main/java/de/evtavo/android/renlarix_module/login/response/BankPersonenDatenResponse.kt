package de.evtavo.android.renlarix_module.login.response

import de.belbenia.smartphone.android.common.service.model.response.OrderDocument

/**
 * Generated equals compares only person, not fields from OrderDocument.
 */
data class BankPersonenDatenResponse(val person : Person) :  OrderDocument()
