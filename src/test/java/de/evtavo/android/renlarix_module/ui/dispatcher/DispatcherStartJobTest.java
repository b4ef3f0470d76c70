package de.evtavo.android.renlarix_module.ui.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import de.evtavo.android.renlarix_module.login.SetupActivity;
import de.evtavo.android.renlarix_module.ui.dispatcher.view.DispatcherActivity;

import host.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first start: the launcher activity initializes the payment client on its native engine and,
 * with no banking session and no cards, leads to the setup.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherStartJobTest {

    @Test
    public void firstStartInitializesThePaymentClientAndOpensTheSetup() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ProgramStart.startDevice(application);
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, launch).setup().get();
        ProgramStart.waitForWork(dispatcher);

        Intent next = shadowOf(dispatcher).getNextStartedActivity();
        assertNotNull("the dispatcher starts the next screen", next);
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
    }
}
