/*
 * Runs under Robolectric with the manifest's Application, so the test starts after that
 * Application's onCreate and checks what it left behind. It then asks the package manager which
 * activity answers the launcher intent.
 */
package de.evtavo.android.renlarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.session.SessionHolder;
import app.tan.launch.TanLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenlaRixApplicationTest {

    @Test
    public void startsTheManifestsApplicationWithOneSessionAndFindsTheLauncher() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof RenlaRixApplication);
        // onCreate went through whole: one object serves as the session and the TAN configuration.
        assertNotNull(SessionHolder.getInstance());
        // assertSame checks identity, so the session and the TAN configuration must be the very
        // same object, not equal copies.
        assertSame(SessionHolder.getInstance(), TanLauncher.getConfig());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        // setPackage limits the match to this app; with no match resolveActivity returns null and
        // the next line fails on it.
        ResolveInfo launcher = application.getPackageManager().resolveActivity(main, 0);
        assertEquals("de.evtavo.android.renlarix_module.ui.dispatcher.view.DispatcherActivity",
                launcher.activityInfo.name);
    }
}
