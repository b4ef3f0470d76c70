package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnerio.android.cpclient.CPClientTester;

import de.evtavo.android.renlarix_module.ui.HintSwipeRefreshLayout;
import app.taldelia.TaldeLiaManager;
import app.resources3.ViewIds;
import host.ProgramStart;
import host.StandInDevice;


import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Pull-to-refresh on the card overview: with the restored girocard in the payment client, the user
 * pulls the transactions down and the overview shows the card's payments of the last 90 days from
 * the stand-in device.server().
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionsRefreshJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void pullToRefreshShowsTheActiveGirocardsTransactions() throws Exception {
        Activity shown = CardsOverviewJobTest.restoreCard();
        // The issuer provisions the restored card into the payment client (the client's test hook
        // stands in for it); the client reports it, the overview asks about express payments, and
        // the user's answer reloads the overview.
        CPClientTester.addPaymentCard(new JSONObject().put("cardId", new TaldeLiaManager().getActiveCardId()));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ProgramStart.waitForWork(shown);
        HintSwipeRefreshLayout swipe = shown.findViewById(ViewIds.transactions_swipe);
        assertTrue(swipe.isEnabled());

        // The user pulls the transactions down: the layout shows its spinner and tells its listener.
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        for (int wait = 0; wait < 100 && swipe.isRefreshing(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(swipe.isRefreshing());
        // The server's payments of the last 90 days, newest first; the one of 120 days ago is not among them.
        RecyclerView list = shown.findViewById(ViewIds.active_card_last_transactions);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals("Bäckerei Kornfeld", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(ViewIds.shop)).getText().toString());
    }

}
