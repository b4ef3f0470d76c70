package de.evtavo.android.renlarix_module.ui.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.enterTan;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;
import static de.evtavo.android.renlarix_module.ui.dispatcher.DispatcherStartJobTest.logInFromTheHint;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import app.taldelia.TaldeLiaManager;
import de.evtavo.android.renlarix_module.login.SetupActivity;
import de.evtavo.android.renlarix_module.ui.dispatcher.view.DispatcherActivity;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.onboarding.view.OnBoardingActivity;
import de.evtavo.android.renlarix_module.ui.ordering.view.ChooseCardActivity;
import de.evtavo.android.renlarix_module.ui.ordering.view.RestoreCardsActivity;
import de.evtavo.android.renlarix_module.ui.ordering.view.RestoreCardsCompleteActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;
import host.ProgramStart;
import host.StandInDevice;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher's branches once the user has logged in from it against the stand-in server: without
 * cards it offers the server's restorable girocard (or, when the server does not answer, goes to the
 * order), and once one is restored it opens the card overview. The payment client is one per
 * process, so the tests without cards run first (by name).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LauncherLoggedInJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void noCardsOnlineAndNoAnswerForRestorableCardsLeadsToTheOrder() throws Exception {
        ActivityController<DispatcherActivity> launcher = loggedInFromTheLauncher();
        device.server().stop();

        DispatcherActivity dispatcher = back(launcher);

        assertEquals(ChooseCardActivity.class.getName(),
                shadowOf(dispatcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noCardsOnlineOffersTheRestorableCardOrAnOrder() throws Exception {
        DispatcherActivity dispatcher = back(loggedInFromTheLauncher());

        AlertDialog restore = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(restore.isShowing());
        assertEquals(dispatcher.getString(StringResourceIds.btn_restore),
                restore.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        restore.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ProgramStart.waitForWork(dispatcher);

        assertEquals(ChooseCardActivity.class.getName(),
                shadowOf(dispatcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restoredCardIsShownInTheOverviewOnTheNextStart() throws Exception {
        DispatcherActivity dispatcher = back(loggedInFromTheLauncher());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity restore = next(dispatcher);
        assertEquals(RestoreCardsActivity.class, restore.getClass());
        shadowOf(Looper.getMainLooper()).idle();
        restore.findViewById(ViewIds.check_all).performClick();
        restore.findViewById(ViewIds.restore).performClick();
        enterTan(restore, 300);
        assertEquals(RestoreCardsCompleteActivity.class.getName(),
                shadowOf(restore).getNextStartedActivity().getComponent().getClassName());
        ShadowDialog.reset();

        // The next start, a day after the restore: the card is stored but still not in the payment
        // client, so the launcher first offers to hide such cards; the user keeps them.
        TaldeLiaManager cards = new TaldeLiaManager();
        PaymentCard restored = cards.getCards(true).get(0);
        restored.setOrderTimestamp(restored.getOrderTimestamp() - 86400000L);
        cards.saveCard(restored);
        Activity launcher = launch();
        AlertDialog cardsAvailable = (AlertDialog) ShadowDialog.getLatestDialog();
        cardsAvailable.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ProgramStart.waitForWork(launcher);

        Intent overview = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CardsOverviewActivity.class.getName(), overview.getComponent().getClassName());
        assertTrue(overview.getBooleanExtra("load_cards", false));
    }

    private static Activity launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, launch).setup().get();
        ProgramStart.waitForWork(dispatcher);
        return dispatcher;
    }

    /**
     * A fresh install: the launcher's no-cards hint leads to the setup, the user logs in, comes back
     * to the launcher, which shows the onboarding once; the user leaves it.
     */
    private static ActivityController<DispatcherActivity> loggedInFromTheLauncher() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<DispatcherActivity> controller =
                Robolectric.buildActivity(DispatcherActivity.class, launch).setup();
        DispatcherActivity dispatcher = controller.get();
        assertEquals(SetupActivity.class, logInFromTheHint(next(dispatcher)).getClass());
        controller.pause().stop();
        logIn();
        controller.restart().resume();
        ProgramStart.waitForWork(dispatcher);
        skipOnboarding(controller);
        return controller;
    }

    /**
     * The launcher shows the onboarding once after the login; the user skips it, and its result
     * comes back to the (stopped) launcher.
     */
    public static void skipOnboarding(ActivityController<DispatcherActivity> controller) throws Exception {
        DispatcherActivity dispatcher = controller.get();
        ShadowActivity.IntentForResult onboarding = shadowOf(dispatcher).getNextStartedActivityForResult();
        assertEquals(OnBoardingActivity.class.getName(), onboarding.intent.getComponent().getClassName());
        shadowOf(dispatcher).getNextStartedActivity();
        controller.pause().stop();
        Activity pages = Robolectric.buildActivity(OnBoardingActivity.class, onboarding.intent).setup().get();
        pages.findViewById(ViewIds.skip).performClick();
        shadowOf(dispatcher).receiveResult(onboarding.intent, shadowOf(pages).getResultCode(), null);
    }

    /** The user comes back from the onboarding to the launcher. */
    private static DispatcherActivity back(ActivityController<DispatcherActivity> launcher) throws Exception {
        DispatcherActivity dispatcher = launcher.restart().resume().get();
        ProgramStart.waitForWork(dispatcher);
        return dispatcher;
    }
}
