package de.evtavo.android.renlarix_module.ui.dispatcher;

import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import de.evtavo.android.renlarix_module.login.SetupActivity;
import de.evtavo.android.renlarix_module.ui.barcodescanner.QRCodeScanningActivity;
import de.evtavo.android.renlarix_module.ui.dispatcher.view.DispatcherActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.NoCardsHintActivty;

import host.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first start: the launcher activity initializes the payment client on its native engine and,
 * offline with no cards, shows the no-cards hint, whose buttons lead to the setup and the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherStartJobTest {

    @Test
    public void firstStartShowsTheNoCardsHintWhichLeadsToTheSetupAndTheScanner() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ProgramStart.startDevice(application);
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity hint = next(Robolectric.buildActivity(DispatcherActivity.class, launch).setup().get());
        assertEquals(NoCardsHintActivty.class, hint.getClass());
        assertEquals(application.getString(StringResourceIds.no_cards_available_go_to_banking),
                ((TextView) ((ViewGroup) hint.findViewById(ViewIds.btn_close).getParent()).getChildAt(0)).getText().toString());

        hint.findViewById(ViewIds.btn_scanner).performClick();
        assertEquals(QRCodeScanningActivity.class.getName(),
                shadowOf(hint).getNextStartedActivity().getComponent().getClassName());
        // Butter Knife's click debouncing lets the next click through once the main looper ran.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SetupActivity.class, logInFromTheHint(hint).getClass());
    }

    /**
     * The user taps the no-cards hint's log-in button, which closes the hint; returns the login
     * flow's first screen.
     */
    public static Activity logInFromTheHint(Activity hint) throws Exception {
        assertEquals(NoCardsHintActivty.class, hint.getClass());
        hint.findViewById(ViewIds.btn_close).performClick();
        assertTrue("the hint closes, so the login returns to the launcher", hint.isFinishing());
        return next(hint);
    }
}
