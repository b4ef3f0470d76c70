/*
 * Connects RestoreCardsActivity's four view fields to the views in its layout and routes
 * restore-button clicks to restoreClick. Each lookup throws an exception naming the field when the
 * view is missing or has a different type, so the layout must keep all four ids.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lib.wallet.module.app.R;

public class RestoreCardsActivity_ViewBinding implements Unbinder {
    public RestoreCardsActivity_ViewBinding(final RestoreCardsActivity target, View source) {
        target.listView = Utils.findRequiredViewAsType(source, R.id.giro_restore_list, "field 'listView'", RecyclerView.class);
        target.checkAll = Utils.findRequiredViewAsType(source, R.id.check_all, "field 'checkAll'", CheckBox.class);
        // The restore view is looked up once and used both for the button field and for the click
        // handler.
        View view = Utils.findRequiredView(source, R.id.restore, "field 'restoreBtn' and method 'restoreClick'");
        target.restoreBtn = Utils.castView(view, R.id.restore, "field 'restoreBtn'", Button.class);
        // The debouncing listener drops clicks that follow in quick succession, so one tap submits
        // at most one restore request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.restoreClick();
            }
        });
        target.headlineTxt = Utils.findRequiredViewAsType(source, R.id.headline, "field 'headlineTxt'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
