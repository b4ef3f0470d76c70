/*
 * Binds the update screen's progress layout, info text and download button to the activity's
 * fields and routes debounced clicks on the button to close. Any missing id makes its lookup
 * throw.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class UpdateAppActivty_ViewBinding implements Unbinder {
    public UpdateAppActivty_ViewBinding(final UpdateAppActivty target, View view) {
        target.progressLayout = Utils.findRequiredViewAsType(view, ViewIds.progress_layout, "field 'progressLayout'", LinearLayout.class);
        target.txtInfo = Utils.findRequiredViewAsType(view, ViewIds.txt_info, "field 'txtInfo'", TextView.class);
        // The download button is looked up once and used both as the field value and as the click
        // source.
        View view2 = Utils.findRequiredView(view, ViewIds.btn_download, "field 'btnDownload' and method 'close'");
        target.btnDownload = Utils.castView(view2, ViewIds.btn_download, "field 'btnDownload'", Button.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
