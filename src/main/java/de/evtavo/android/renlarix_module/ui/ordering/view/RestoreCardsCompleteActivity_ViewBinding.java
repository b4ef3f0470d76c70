/*
 * Fills the header and TAN fields of RestoreCardsCompleteActivity and routes clicks on the done
 * button to orderDone through a debouncing listener; the button itself is not kept in a field. A
 * missing view or one of the wrong type throws an exception when the activity binds.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lib.wallet.module.app.R;

public class RestoreCardsCompleteActivity_ViewBinding implements Unbinder {
    public RestoreCardsCompleteActivity_ViewBinding(final RestoreCardsCompleteActivity target, View source) {
        target.usedTan = Utils.findRequiredViewAsType(source, R.id.used_tan, "field 'usedTan'", TextView.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.successful_restored_girocards, "field 'header'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.orderDone, "method 'orderDone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.orderDone();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
