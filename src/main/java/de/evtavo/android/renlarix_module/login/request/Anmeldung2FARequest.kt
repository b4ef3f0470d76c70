package de.evtavo.android.renlarix_module.login.request

/**
 * Visible only inside this module. Generated equals and hashCode compare vrnetkey and pin.
 */
internal data class Anmeldung2FARequest(val vrnetkey: String, val pin: String)
