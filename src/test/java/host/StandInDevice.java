package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.biometrics.BiometricManager;

import stubs.server.StandInServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/**
 * The device of a job test against the stand-in server: the host's device
 * (ProgramStart.startDevice) with READ_PHONE_STATE allowed, as the user does at the launcher's
 * request, no fingerprint enrolled, and the stand-in server on port 443 for the test's length.
 */
public class StandInDevice extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        Application application = RuntimeEnvironment.getApplication();
        ProgramStart.startDevice(application);
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((ShadowBiometricManager) Shadow.extract(application.getSystemService(BiometricManager.class)))
                .setCanAuthenticate(false);
        server = StandInServer.start(443);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public StandInServer server() {
        return server;
    }
}
