/*
 * Declares the banking backend's JSON endpoints as a Retrofit interface, and its companion builds
 * the client and a host URL for each bank. Each endpoint is a POST that returns a Retrofit Call
 * that has not yet run, so the caller decides when to run it with execute or enqueue. createApi
 * hands the interface, together with the session's base URL, server endpoint and cookie manager,
 * to ServiceBuilder. getBankUrl turns a bank code into a host address.
 */
package de.evtavo.android.renlarix_module.login

import app.logging.LogFacade
import app.service.builder.ServiceBuilder
import app.session.Session
import de.evtavo.android.renlarix_module.login.request.Anmeldung2FARequest
import de.evtavo.android.renlarix_module.login.request.BankDataRequest
import de.evtavo.android.renlarix_module.login.response.BankDataResponse
import de.evtavo.android.renlarix_module.login.response.BankPersonenDatenResponse
import de.evtavo.android.renlarix_module.login.response.LoginState
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import java.text.MessageFormat

interface BankingApi {

  /**
   * The two json/public calls send a JSON request body. The json/auth call below sends no body and
   * returns the personal data.
   */
  @POST("json/public/bankdatenOhneAnmeldung")
  fun fetchBankDataWithoutLogin(@Body request: BankDataRequest): Call<BankDataResponse>

  @POST("json/public/anmeldung2fa")
  fun login2fa(@Body request: Anmeldung2FARequest): Call<LoginState>

  @POST("json/auth/bankPersonenDaten")
  fun fetchPersonalData(): Call<BankPersonenDatenResponse>

  companion object BankingApiFactory {

    /**
     * Baut eine Lokale URL anhand des Server Strings
     * @param serverString Hilfsparameter mit Machine IP zum ermitteln der lokalen IP
     */
    private fun buildLocalServerUrl(serverString: String): String {
      // Starts as the raw input, so a string with fewer than four #-separated parts is logged and
      // returned unchanged. For example, host#8080#a#b gives an http URL with host "host", port
      // 8080 and path /banking-private/, because only the first two parts are used.
      var path = serverString
      val params = serverString.split("#")

      if (params.size < 4) {
        LogFacade.logInfo("DebugPlugin", "ungültiger String für lokalen Server Zugriff")
      } else {
        val ip = params[0]
        val port = params[1]
        path = MessageFormat.format("http://{0}:{1}/banking-private/", ip, port)
      }

      return path
    }

    private fun buildProdUrl(blz: String): String {
      return String.format("https://%s.app-host.example/banking-private/", blz)
    }

    fun getBankUrl(blzString: String): String {
      // Trimmed because the code goes verbatim into the host name: 12345678 becomes the subdomain
      // 12345678 of the app host, with path /banking-private/.
      val blzWithCustomProtocol = blzString.trim()

      // Release builds never support the custom communication protocol
      if ("release" == "release") {
        return buildProdUrl(blzWithCustomProtocol)
      }

      // Kommunikation mit Server über spezielles Protokoll über die BLZ aufbauen (zum Entwickeln / Testen)
      /*
        mögliche Protokolle:
        p   : vr-bankingapp productive - {BLZ}
        ip  : /banking-private/ via IP - {IP}#{PORT}#..., mindestens vier durch # getrennte Teile
       */
      val isCustomCommunicationProtocol = blzWithCustomProtocol.contains(":")

      if (isCustomCommunicationProtocol) {
        val protocolArray = blzWithCustomProtocol.split(":")
        val protocol = protocolArray[0]
        val protocolIndicatedPath = protocolArray[1]

        when (protocol) {
          "ip" -> return buildLocalServerUrl(protocolIndicatedPath)
          "p" -> return buildProdUrl(protocolIndicatedPath)
        }
      } else {
        return String.format("https://%s.web.service-host.example/banking-private/", blzWithCustomProtocol)
      }

      return String.format("https://%s.web.service-host.example/banking-private/", blzWithCustomProtocol)
    }

    fun createApi(bridge: Session): BankingApi {
      val builder = ServiceBuilder.create(
        BankingApi::class.java,
        bridge.getBaseUrl(),
        bridge.getServerEndpoint(),
        bridge.getCookieManager()
      )

      return builder.build()
    }
  }
}
