/*
 * Holds two non-null strings; generated equals compares name and benutzerkennung.
 */
package de.evtavo.android.renlarix_module.login.response

data class Person(val name : String, val benutzerkennung : String)
