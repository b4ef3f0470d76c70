/*
 * Runs a two-factor banking login for an activity. startLogon stores the credentials, points the
 * shared session at the bank's URL, builds the API and sends the login request. On success, the
 * offered TAN procedures (plus an MTAN entry when a mobile code is available) go into a
 * TanMethodSelector and the preferences, hint and error messages are shown, and selectTanMethod
 * decides whether to ask the user, reuse the stored mode, request a TAN or go straight on.
 * loadCardOwner fetches personal data and stores the owner name and a chosen user key in the
 * session and the TaldeLia manager. Both calls depend on startLogon having set access and services
 * first.
 */
package de.evtavo.android.renlarix_module.login

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import de.belbenia.smartphone.android.common.service.response.message.AppMessage
import de.evtavo.android.renlarix_module.login.request.Anmeldung2FARequest
import de.evtavo.android.renlarix_module.login.response.BankPersonenDatenResponse
import de.evtavo.android.renlarix_module.login.response.LoginState
import de.evtavo.android.renlarix_module.login.response.TanProcedure
import de.evtavo.android.renlarix_module.service.AppPreferences
import de.evtavo.android.renlarix_module.ui.UiHelper
import de.evtavo.android.renlarix_module.util.AppLogger
import app.service.callback.CallResult
import app.service.callback.CallbackAdapter
import app.service.callback.SuccessCallback
import app.logging.DebugLog
import app.logging.MessageGroups
import lib.wallet.android.core.R
import app.taldelia.TaldeLiaManager
import app.session.Session
import app.session.SessionHolder
import retrofit2.Call

/**
 * The init block casts view to AppCompatActivity, so constructing this with any other LoginView
 * throws ClassCastException.
 */
class LoginManager(private val view: LoginView) {

    /**
     * Singleton session; the base URL and the sessionData map written here are the ones the API
     * and TaldeLiaManager calls work against.
     */
    private val walletFeatureBridge: Session

    /**
     * Assigned only in startLogon; calling loadCardOwner before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var services: BankingApi

    /**
     * Recreated on every successful login response; selectTanMethod and its cases all use that
     * latest instance.
     */
    private lateinit var tanMethodManager: TanMethodSelector

    /**
     * Loaded from preferences after each login response and overwritten by saveAuthMode.
     */
    private var selectedAuthMode: AuthMode? = null

    private val activity: AppCompatActivity

    private val walletService: AppPreferences

    /**
     * Set by startLogon and read later by resetLogin, loadCardOwner, reserveTan and the
     * invalid-credentials branch of the error handler.
     */
    private lateinit var access: LoginCredentials

    /**
     * Login key of the user whose personal data was last loaded; selectAuthKey compares the
     * TaldeLia user id against it.
     */
    private var cardKey: String? = null

    init {
        this.walletFeatureBridge = SessionHolder.getInstance()
        this.activity = this.view as AppCompatActivity
        this.walletService = AppPreferences(this.activity)
    }


    interface LoginView {

        fun onLoginSuccess()

        fun hideProgress()

        fun navigateToNextStep()

        fun hideLoading()
        fun requestTan(tanType: String, authMode: String, cardKey: String)
        fun showLoading(loading_to_wallet: Int)
    }

    /**
     * Clearing all tables before the insert leaves the database holding only this one user; use
     * closes the database afterwards. If getOrCreate returns null the database step is skipped,
     * but the three flags are still set.
     */
    fun resetLogin() {
        AppDatabase.Companion.getOrCreate(activity, null)?.use { database ->
            database.clearAllTables()
            database.userDao
                .insert(User(access.vrnetkey, access.pin))
        }

        SessionHolder.getInstance().setRememberMe(false)
        walletService.initialLoginDone = true
        walletService.authorizedWithBankingLogin = true
    }

    /**
     * Requires startLogon to have succeeded, since it uses services and access from that call.
     */
    fun loadCardOwner() {
        view.showLoading(R.string.data_loading)

        val call = services.fetchPersonalData()
        val callback: SuccessCallback<BankPersonenDatenResponse> =
            object : SuccessCallback<BankPersonenDatenResponse> {
                override fun onResult(anmeldung2FAResponse: BankPersonenDatenResponse) {

                    val name: String = anmeldung2FAResponse.person.name
                    val benutzerkennung: String = anmeldung2FAResponse.person.benutzerkennung

                    walletService.ownerName = name
                    // Set before selectAuthKey runs below, so the cardKey test there compares the
                    // TaldeLia user id with the current login key.
                    cardKey = access.vrnetkey

                    DebugLog.debug("LoginManager", "Anmeldung erfolgt für ${name} - ${benutzerkennung}")

                    val userMap = walletFeatureBridge.sessionData
                    // The chosen key goes into the shared session map, which is then handed to
                    // storeCurrentUser.
                    userMap.put("nutzerkennung", selectAuthKey(benutzerkennung))


                    // The user is stored first so the following card sync works with the updated
                    // user data.
                    TaldeLiaManager().storeCurrentUser(userMap)
                    TaldeLiaManager().syncSelectedCards()

                    view.hideLoading();
                    view.onLoginSuccess()
                }
            }

        val errorHandler = ::handleCardOwnerError

        call.enqueue(CallbackAdapter(callback, errorHandler))
    }

    /**
     * Every failure shows the same no-connection dialog; serviceError.kind is only written to the
     * support log.
     */
    private fun handleCardOwnerError(call: Call<*>, serviceError: CallResult) {
        view.hideLoading()
        AppLogger.SupportLogger.log("LoginManager: Error loading card owner from service bankPersonenDaten: ${serviceError.kind}.")


        UiHelper.createErrorDialog(activity, activity.getString(R.string.error_dialog_no_connection), false).show()
    }

    fun startLogon(logonZugang: LoginCredentials) {
        view.showLoading(R.string.login_loading)

        access = logonZugang
        // The base URL has to be set before createApi so the new API instance targets this bank.
        walletFeatureBridge.setBaseUrl(BankingApi.getBankUrl(logonZugang.bankCode))

        services = BankingApi.createApi(walletFeatureBridge)

        val code = logonZugang.pin
        val user = access.vrnetkey
        val request = Anmeldung2FARequest(user, code)

        val call = services.login2fa(request)
        val callback: SuccessCallback<LoginState> = object : SuccessCallback<LoginState> {
            override fun onResult(anmeldung2FAResponse: LoginState) {
                DebugLog.debug("LoginManager", anmeldung2FAResponse.toString())


                // MTAN ergänzen, wenn mobileCodeVerfuegbar gesetzt ist
                var tanverfahrenList = anmeldung2FAResponse.tanVerfahren!!
                // When true, an active MTAN procedure is appended after the server's list, e.g.
                // [A, B] becomes [A, B, MTAN].
                val mobileCodeVerfuegbar = anmeldung2FAResponse.mobileCodeVerfuegbar
                DebugLog.debug("LoginManager", "mobileCodeVerfuegbar: $mobileCodeVerfuegbar")

                if(mobileCodeVerfuegbar) {
                    tanverfahrenList = listOf(tanverfahrenList, listOf(
                        TanProcedure("MTAN", true, ""))).flatten()
                }

                // The full list, including any added MTAN, is what the selector offers and what
                // later availability checks use.
                tanMethodManager = TanMethodSelector(activity)
                    tanMethodManager.setTanMethods(tanverfahrenList)

                    for (tanverfahrenVO in tanverfahrenList) {
                        DebugLog.debug(
                            "LoginManager",
                            "TAN-Verfahren: " + tanverfahrenVO.tanVerfahren + ", " + tanverfahrenVO.isAktiv
                        )
                    }

                    // The available modes are persisted so later screens can read them from
                    // preferences.
                    setTanList(tanMethodManager.getAvailableAuthModes(false))
                    // Turns the stored mode name back into an AuthMode; stays null when nothing
                    // was saved yet.
                    selectedAuthMode = walletService.selectedAuthMode?.let { AuthMode.getAuthMode(it) }

                val messages = anmeldung2FAResponse.messages

                // Hints are shown even when an error follows; the hint dialog is posted to the UI
                // thread.
                showHinweisMessages(messages)

                view.hideLoading()

                // A non-empty error group stops the flow here; no TAN method is selected, and the
                // error dialog's action finishes the activity.
                if (showErrorMessages(messages)) {
                    return
                }

                selectTanMethod(
                    selectedAuthMode,
                    walletService.initialLoginDone,
                    anmeldung2FAResponse.is2FANotwendig
                )
            }
        }

        val errorHandler = ::handleServiceErrors

        val abstractCallbackAdapter = CallbackAdapter<LoginState>(callback, errorHandler)
        call.enqueue(abstractCallbackAdapter)
    }

    private fun handleServiceErrors(call: Call<*>, serviceError: CallResult) {
        view.hideLoading()

        val fehlerKategorie = serviceError.kind.toString()
        DebugLog.debug(
            "LoginManager",
            "Fehlerresponse: Fehlerkategorie: ${fehlerKategorie}, Fehlerresponse Statuscode: ${serviceError.data.statusCode}"
        )
        // Only the first message's text decides which dialog appears; all messages are logged.
        var messages = serviceError.data.messages

        for (message in messages!!) {
            DebugLog.debug("LoginManager", "ERROR MESSAGE: ${message}")
            AppLogger.SupportLogger.log("LoginManager: ErrorMessage: ${message}")
        }

        // Example: a first message "*Text*" becomes "Text"; an empty list yields the fallback
        // text.
        val text = if (messages.isNotEmpty()) messages!![0].text.replace("*", "") else "Unbekannter Fehler"
        // '*'-Zeichen werden aus dem Fehlertext entfernt.

        view.hideProgress()

        // Checked in order: exact invalid-credentials text inside ValidateMasterpasswordActivity,
        // then connection texts, then the blocked-PIN text, else the message itself is shown.
        if (activity is ValidateMasterpasswordActivity && text == "Anmeldedaten sind ungültig.") { // Ungültige Anmeldedaten: VR-NetKey an die Aktivität übergeben
            activity.showPinChangedDialog(access.vrnetkey)
        } else if (text.startsWith("Unable to resolve host") || text.startsWith("timeout") || text.contains("Fehler bei der Kommunikation mit dem Server.")) {
            UiHelper.createErrorDialog(activity,activity.getString(R.string.error_dialog_no_connection), false)
                .show()
        } else {
            if (text.contains("Ihre PIN ist gesperrt. Mit korrekter PIN und TAN")) {
                val dialog =
                    UiHelper.createMessageDialog(activity,
                        activity.getString(R.string.error_dialog_pin_blocked_title),
                        activity.getString(R.string.error_dialog_pin_blocked))
                dialog.show()
            } else {
                UiHelper.createErrorDialog(activity, text, false).show()
            }
        }
    }

    private fun setTanList(authModesAvailable: List<AuthMode?>) {
        walletService.setAvailableAuthModes(authModesAvailable)
    }

    /**
     * Five cases: no initial login yet or 2FA needed without a stored mode asks the user; 2FA
     * needed with a stored mode no longer offered asks with a message naming the old mode; no 2FA
     * saves any stored mode and goes on; otherwise the stored mode is saved and a TAN is
     * requested.
     */
    private fun selectTanMethod(tanMethodSelected: AuthMode?,
                                initialLoginDone: Boolean,
                                is2FANotwendig: Boolean
    ) {
        if (!initialLoginDone) { // Fall 1 - Initial-Login noch nicht erfolgt, zuerst nach dem TAN-Verfahren fragen
            DebugLog.debug("LoginManager", "Fall 1")
            val confirmationMessage = activity.getString(R.string.logon_message_many_authmodes)
            val title = activity.getString(R.string.no_tan_method_available_error)

            // The chosen mode comes back asynchronously through validateTanSelection, which saves
            // it and either requests a TAN or moves on.
            tanMethodManager!!.selectTanMethod(confirmationMessage, title, false, false,{
                    authMode -> validateTanSelection(authMode, is2FANotwendig)
            })
        } else if (is2FANotwendig && tanMethodSelected == null) {
            DebugLog.debug("LoginManager", "Fall 2")
            val confirmationMessage = activity.getString(R.string.logon_message_many_authmodes)
            val title = activity.getString(R.string.no_tan_method_available_error)
            tanMethodManager!!.selectTanMethod(confirmationMessage, title, false, false,{
                authMode -> validateTanSelection(authMode, is2FANotwendig)
            })
        } else if (!is2FANotwendig || !tanMethodManager!!.isAvailable(tanMethodSelected!!)) {
            if (is2FANotwendig) {
                DebugLog.debug("LoginManager", "Fall 4")

                val confirmationMessage = activity.getString(
                    R.string.old_tan_method_unavailable,
                    tanMethodManager!!.getConfirmationMessage(tanMethodSelected))

                val title = activity.getString(R.string.no_tan_method_available_error)

                // Unlike the first two cases, the fourth flag is true here when the stored mode is
                // no longer available.
                tanMethodManager!!.selectTanMethod(confirmationMessage, title, false, true,{
                    authMode -> validateTanSelection(authMode, is2FANotwendig)
                })
            } else if (!is2FANotwendig) {
                DebugLog.debug("LoginManager", "Fall 5, Normalfall")
                // Aktuelle AuthMode verwenden
                tanMethodSelected?.let { saveAuthMode(it) }
                view.navigateToNextStep()
            }
        } else {
            DebugLog.debug("LoginManager", "Fall 3")
            // Reached only when 2FA is needed and the stored mode is still in the selector's list,
            // so the user is not asked again.
            saveAuthMode(tanMethodSelected)
            reserveTan(tanMethodSelected)
        }
    }

    /**
     * Writes the mode name to the session map, this field and the preferences so all three stay in
     * step.
     */
    private fun saveAuthMode(authMode: AuthMode) {
        val userData = walletFeatureBridge.sessionData
        userData["used_authmode"] = authMode.getName()
        selectedAuthMode = authMode
        walletService.selectedAuthMode = authMode.getName()
    }

    /**
     * The view receives the fixed type "2fa", the mode name and the login key, and carries the TAN
     * step on from there.
     */
    private fun reserveTan(validAuthMode: AuthMode) {
        DebugLog.debug("LoginManager", "reserve TAN for authMode: " + validAuthMode.getName())

        view.requestTan("2fa",validAuthMode.getName(),access.vrnetkey)
    }

    /**
     * A null mode means the user cancelled the selection; nothing is saved and the view is not
     * notified.
     */
    private fun validateTanSelection(authMode: AuthMode?, is2FANotwendig: Boolean) {
        if (authMode != null) {
            DebugLog.debug("LoginManager", "validateTan2FASelection for authMode: $authMode")
            // AuthMode speichern
            saveAuthMode(authMode)
            if (is2FANotwendig) {
                DebugLog.debug("LoginManager", "validateAuthModeSelection: 2FA")
                reserveTan(authMode)
            } else {
                // nur bei Initial-Login
                DebugLog.debug("LoginManager", "validateAuthModeSelection: Initial Login")
                view.navigateToNextStep()
            }
        } else {
            DebugLog.debug(
                "LoginManager",
                "authMode == null, TAN-Auswahl vom Nutzer abgebrochen."
            )
        }
    }

    /**
     * Only messages grouped under the HINWEIS category are shown, joined into one dialog; other
     * categories are ignored here.
     */
    private fun showHinweisMessages(messages: Array<AppMessage>) {

        if (messages.isNotEmpty()) {
            for (i in messages.indices) {
                DebugLog.debug("LoginManager", "MESSAGES: " + messages[i])
            }
            val messageGroups = MessageGroups("HINWEIS")
            messageGroups.groupByCategory(messages)
            val hinweisMessage = messageGroups.getMessage("HINWEIS")

            // Nothing is shown when no message falls into that category.
            if ((hinweisMessage == null) || hinweisMessage.isEmpty()) return

            activity.runOnUiThread(Runnable {
                AlertDialog.Builder(activity, R.style.Theme_Default_AlertDialog)
                    .setTitle(R.string.hinweis_title)
                    .setMessage(hinweisMessage)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            })
        } else {
            DebugLog.debug("LoginManager", "MESSAGES EMPTY")
        }
    }

    /**
     * Returns true only when the FEHLER group has text, which tells startLogon's callback to stop
     * before TAN selection.
     */
    private fun showErrorMessages(messages: Array<AppMessage>): Boolean {
        var isInvalidState = false

        if (messages.isNotEmpty()) {
            val messageGroups = MessageGroups("FEHLER")
            messageGroups.groupByCategory(messages)
            var fehlerMessage = messageGroups.getMessage("FEHLER")


            if ((fehlerMessage != null) && fehlerMessage.isNotEmpty()) {

                // This code inside the error text is replaced by a localized message; any other
                // error text is shown unchanged.
                if(fehlerMessage.contains("FEHLER_PIN_AENDERUNG_WEGEN_ERSTZUGANG")){
                    fehlerMessage = activity.getString(R.string.error_first_pin_not_changed)
                }

                isInvalidState = true
                UiHelper.showError(
                    fehlerMessage,
                    true,
                    activity,
                    object : UiHelper.ActionCallback {
                        override fun onAction() {
                            activity.finish()
                        }
                    })
            }
        } else {
            DebugLog.debug("LoginManager", "MESSAGES EMPTY")
        }

        return isInvalidState
    }

    /**
     * Wählt die zu verwendende Nutzerkennung.
     *
     * Die Kennung aus dem TaldeLia-Client wird verwendet, wenn sie [key] enthält oder in [key]
     * enthalten ist, oder wenn sie der vorherigen Kennung entspricht und Karten vorhanden sind.
     * Sonst wird [key] zurückgegeben.
     */
    private fun selectAuthKey(key: String): String {
        // Example: cpkey "ABC123" and key "ABC" returns "ABC123"; cpkey "X", key "Y", cardKey "X"
        // with cards present returns "X"; a null cpkey returns key.
        val cpClient = TaldeLiaManager()
        var selectedAuthKey: String = key
        val cpkey = cpClient.userId
        val cards = TaldeLiaManager().getCards(true)
        // The card test only matters for the cardKey comparison, not for the two substring checks.
        val bezahlverfahren = cards.isNotEmpty()

        if (cpkey != null &&
            (cpkey.contains(selectedAuthKey) ||
                    selectedAuthKey.contains(cpkey) ||
                    (cpkey == cardKey && bezahlverfahren))) {
            AppLogger.SupportLogger.log("LoginManager: Key aus cpClient wird verwendet: " + cpkey)
            selectedAuthKey = cpkey
        }

        return selectedAuthKey
    }
}
