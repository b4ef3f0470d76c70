package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.enterTan;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import de.evtavo.android.renlarix_module.R;
import app.resources3.ViewIds;
import host.ProgramStart;
import host.StandInDevice;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The card overview, logged in against the stand-in server: the user restores the stand-in
 * server's restorable girocard from the overview's menu, and the overview shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsOverviewJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void restoredCardOfTheServerShowsInTheOverview() throws Exception {
        Activity shown = restoreCard();
        assertEquals(View.INVISIBLE, shown.findViewById(ViewIds.cardsoverview_empty_text).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(ViewIds.active_card_layout).getVisibility());
        // The restored girocard is the active card, waiting for the payment client to activate it.
        assertEquals(shown.getString(R.string.card_text_not_activated),
                ((TextView) shown.findViewById(ViewIds.card_not_ready_for_payment_text)).getText().toString());
    }

    /** Logs in and restores the stand-in server's restorable girocard from the overview's menu; the overview shows it. */
    public static Activity restoreCard() throws Exception {
        logIn();
        Activity overview = Robolectric.buildActivity(CardsOverviewActivity.class,
                CardsOverviewActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        ProgramStart.waitForWork(overview);
        assertEquals(View.VISIBLE, overview.findViewById(ViewIds.cardsoverview_empty_text).getVisibility());

        shadowOf(overview).clickMenuItem(ViewIds.action_restore_cards);
        Activity restore = next(overview);
        shadowOf(Looper.getMainLooper()).idle();
        // The restorable card expires on 30.11.2027; its row shows the year.
        assertEquals("2027", ((TextView) restore.findViewById(ViewIds.expired_date)).getText().toString());
        restore.findViewById(ViewIds.check_all).performClick();
        restore.findViewById(ViewIds.restore).performClick();
        enterTan(restore, 300);

        Activity complete = next(restore);
        complete.findViewById(ViewIds.orderDone).performClick();
        // The system asks the user to make the app the default payment app, and the user agrees.
        ShadowActivity.IntentForResult asked = shadowOf(complete).getNextStartedActivityForResult();
        assertEquals(1001, asked.requestCode);
        shadowOf(complete).receiveResult(asked.intent, Activity.RESULT_OK, null);

        Activity shown = next(complete);
        assertEquals(CardsOverviewActivity.class, shown.getClass());
        return shown;
    }
}
