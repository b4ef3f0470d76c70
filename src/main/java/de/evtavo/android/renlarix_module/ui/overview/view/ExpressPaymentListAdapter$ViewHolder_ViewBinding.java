/*
 * Fills the four view fields of an ExpressPaymentListAdapter.ViewHolder by looking each up by id
 * in the row view and checking its class; the ViewHolder constructor reads the default colours
 * from these fields, so this binding has to finish first.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class ExpressPaymentListAdapter$ViewHolder_ViewBinding implements Unbinder {
    public ExpressPaymentListAdapter$ViewHolder_ViewBinding(ExpressPaymentListAdapter.ViewHolder target, View source) {
        target.cardImage = Utils.findRequiredViewAsType(source, ViewIds.card_image, "field 'cardImage'", ImageView.class);
        target.cardType = Utils.findRequiredViewAsType(source, ViewIds.card_type, "field 'cardType'", TextView.class);
        target.cardNumber = Utils.findRequiredViewAsType(source, ViewIds.card_number, "field 'cardNumber'", TextView.class);
        target.itemLayout = Utils.findRequiredViewAsType(source, ViewIds.express_payment_item_layout, "field 'itemLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
    }
}
