/*
 * Connects AbstractCardDetailsActivity's view fields to views found in the given source view, each
 * by its ViewIds id and expected type. The info icon is looked up once, cast into iconCdcvmInfo,
 * and given a click listener that calls the activity's showCdcvmInfoDialog.
 */
package de.evtavo.android.renlarix_module.ui.details.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class AbstractCardDetailsActivity_ViewBinding implements Unbinder {

    public AbstractCardDetailsActivity_ViewBinding(final AbstractCardDetailsActivity target, View source) {
        target.cardImage = Utils.findRequiredViewAsType(source, ViewIds.card_image, "field 'cardImage'", ImageView.class);
        target.cardStatusText = Utils.findRequiredViewAsType(source, ViewIds.card_status, "field 'cardStatusText'", TextView.class);
        target.cardStatusLayover = Utils.findRequiredViewAsType(source, ViewIds.card_status_layover, "field 'cardStatusLayover'", ImageView.class);
        target.cardType = Utils.findRequiredViewAsType(source, ViewIds.card_type, "field 'cardType'", TextView.class);
        target.cardTypeIcon = Utils.findRequiredViewAsType(source, ViewIds.card_type_icon, "field 'cardTypeIcon'", ImageView.class);
        target.cardCvmMode = Utils.findRequiredViewAsType(source, ViewIds.cvmmode_value, "field 'cardCvmMode'", TextView.class);
        // The description names both the field and the method, so a failed required-view lookup
        // reports both users of this id.
        View view = Utils.findRequiredView(source, ViewIds.icon_cdcvm_info, "field 'iconCdcvmInfo' and method 'showCdcvmInfoDialog'");
        target.iconCdcvmInfo = Utils.castView(view, ViewIds.icon_cdcvm_info, "field 'iconCdcvmInfo'", ImageView.class);
        // ButterKnife's debouncing listener collapses rapid repeat taps into one call of
        // showCdcvmInfoDialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showCdcvmInfoDialog();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
