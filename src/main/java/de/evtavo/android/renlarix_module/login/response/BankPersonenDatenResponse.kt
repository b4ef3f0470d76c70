package de.evtavo.android.renlarix_module.login.response

import de.belbenia.smartphone.android.common.service.api.response.BaseResponse

/**
 * Generated equals compares only person, not fields from BaseResponse.
 */
data class BankPersonenDatenResponse(val person : Person) :  BaseResponse()
