package de.evtavo.android.renlarix_module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.session.Session;
import app.session.SessionHolder;

import stubs.server.StandInServer;
import de.evtavo.android.renlarix_module.login.request.Anmeldung2FARequest;
import de.evtavo.android.renlarix_module.login.response.LoginState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login call of the app's own BankingApi (through RenlaRixApplication's session, ServiceBuilder,
 * SSLPinningConfig and TlsConfigurer) against the stand-in server (stubs/server), which the
 * hosts file and trust store of the test JVM point the bank's host at.
 */
@RunWith(RobolectricTestRunner.class)
public class BankingApiLoginTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // There is no retry here: if port 443 is still held, start throws and the test errors
        // before it runs.
        server = StandInServer.start(443);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginAnswersLoginStateForRightPinAndErrorForWrongPin() throws Exception {
        Session session = SessionHolder.getInstance();
        session.setBaseUrl(BankingApi.BankingApiFactory.getBankUrl("12345678"));

        LoginState state = BankingApi.BankingApiFactory.createApi(session)
                .login2fa(new Anmeldung2FARequest("VRK1234567890", "12345")).execute().body();
        assertTrue(state.isSuccessful());
        // The accepted PIN is only the first step: a second factor is still required, and SECUREGO
        // is the first TAN method offered.
        assertTrue(state.is2FANotwendig());
        assertEquals("SECUREGO", state.getTanVerfahren().get(0).getTanVerfahren());

        LoginState refused = BankingApi.BankingApiFactory.createApi(session)
                .login2fa(new Anmeldung2FARequest("VRK1234567890", "00000")).execute().body();
        // The refused login still arrives as a parsed body; the failure is read from its status
        // code, not from an HTTP error.
        assertFalse(refused.isSuccessful());
        assertEquals(LoginState.STATUS_ANMELDUNG_FEHLGESCHLAGEN, refused.getStatusCode());
    }
}
