package de.evtavo.android.renlarix_module.login.request

/**
 * Generated equals and hashCode compare vrnetkey and pin.
 */
data class Anmeldung2FARequest(val vrnetkey: String, val pin: String)
