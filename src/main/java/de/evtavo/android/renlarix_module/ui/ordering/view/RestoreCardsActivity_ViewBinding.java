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
        target.listView = Utils.d(source, R.id.giro_restore_list, "field 'listView'", RecyclerView.class);
        target.checkAll = Utils.d(source, R.id.check_all, "field 'checkAll'", CheckBox.class);
        View view = Utils.findRequiredView(source, R.id.restore, "field 'restoreBtn' and method 'restoreClick'");
        target.restoreBtn = Utils.a(view, R.id.restore, "field 'restoreBtn'", Button.class);
        // The debouncing listener drops clicks that follow too closely, so a quick double tap does
        // not run restoreClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View clickedView) {
                target.restoreClick();
            }
        });
        target.headlineTxt = Utils.d(source, R.id.headline, "field 'headlineTxt'", TextView.class);
    }
}
