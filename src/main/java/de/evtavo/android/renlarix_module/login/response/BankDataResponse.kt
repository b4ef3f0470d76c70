package de.evtavo.android.renlarix_module.login.response

import de.belbenia.smartphone.android.common.service.api.response.BaseResponse

/**
 * identifikation may be null. Generated equals ignores state inherited from BaseResponse.
 */
data class BankDataResponse(
    val identifikation: BankIdentification?,
    val ikesaDigitKarte: Boolean
) : BaseResponse()
