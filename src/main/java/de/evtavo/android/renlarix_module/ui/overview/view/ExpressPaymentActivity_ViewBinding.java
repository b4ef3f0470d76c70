/*
 * Binds ExpressPaymentActivity's switch, status text, card list and loading view by id from
 * source, and makes a click anywhere on the express_payment_switch_layout row call
 * expressSwitchClicked through a debounced listener. It has to run after the activity's layout is
 * inflated.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class ExpressPaymentActivity_ViewBinding implements Unbinder {
    public ExpressPaymentActivity_ViewBinding(final ExpressPaymentActivity target, View source) {
        target.expressPaymentSwitch = Utils.findRequiredViewAsType(source, ViewIds.switch_express_payment, "field 'expressPaymentSwitch'", Switch.class);
        target.expressPaymentDeactivatedTextView = Utils.findRequiredViewAsType(source, ViewIds.express_payment_deactivated_text, "field 'expressPaymentDeactivatedTextView'", TextView.class);
        target.expressPaymentList = Utils.findRequiredViewAsType(source, ViewIds.express_payment_list, "field 'expressPaymentList'", RecyclerView.class);
        target.expressPaymentLoadingView = Utils.findRequiredViewAsType(source, ViewIds.express_payment_loading_view, "field 'expressPaymentLoadingView'", RelativeLayout.class);
        // The listener sits on the surrounding row, not on the switch, so expressSwitchClicked
        // decides whether the switch actually toggles.
        Utils.findRequiredView(source, ViewIds.express_payment_switch_layout, "method 'expressSwitchClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.expressSwitchClicked();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
