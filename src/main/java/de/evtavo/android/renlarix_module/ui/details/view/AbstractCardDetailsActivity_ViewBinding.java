package de.evtavo.android.renlarix_module.ui.details.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import app.resources3.ViewIds;

/**
 * Binds the fields of AbstractCardDetailsActivity by view id and sends clicks on the info icon to
 * showCdcvmInfoDialog.
 */
public class AbstractCardDetailsActivity_ViewBinding implements Unbinder {

    public AbstractCardDetailsActivity_ViewBinding(final AbstractCardDetailsActivity target, View source) {
        target.cardImage = c.d(source, ViewIds.card_image, "field 'cardImage'", ImageView.class);
        target.cardStatusText = c.d(source, ViewIds.card_status, "field 'cardStatusText'", TextView.class);
        target.cardStatusLayover = c.d(source, ViewIds.card_status_layover, "field 'cardStatusLayover'", ImageView.class);
        target.cardType = c.d(source, ViewIds.card_type, "field 'cardType'", TextView.class);
        target.cardTypeIcon = c.d(source, ViewIds.card_type_icon, "field 'cardTypeIcon'", ImageView.class);
        target.cardCvmMode = c.d(source, ViewIds.cvmmode_value, "field 'cardCvmMode'", TextView.class);
        // One lookup serves both the field and the click listener.
        View view = c.c(source, ViewIds.icon_cdcvm_info, "field 'iconCdcvmInfo' and method 'showCdcvmInfoDialog'");
        target.iconCdcvmInfo = c.a(view, ViewIds.icon_cdcvm_info, "field 'iconCdcvmInfo'", ImageView.class);
        // Every click calls showCdcvmInfoDialog on the bound target.
        view.setOnClickListener(new b() {
            @Override
            public void a(View clickedView) {
                target.showCdcvmInfoDialog();
            }
        });
    }

}
