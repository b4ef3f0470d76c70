/*
 * Fills the eleven view fields of a RestoreCardsAdapter.ViewHolder from a single inflated row of
 * the restore list. Each lookup throws an exception naming the field if the id is absent or the
 * view has a different widget type, so the row layout must contain all eleven ids with these
 * types. No listeners are set here; row clicks and checkbox changes are wired on every bind in
 * RestoreCardsAdapter.onBindViewHolder.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lib.wallet.module.app.R;

public class RestoreCardsAdapter$ViewHolder_ViewBinding implements Unbinder {
    public RestoreCardsAdapter$ViewHolder_ViewBinding(RestoreCardsAdapter.ViewHolder target, View source) {
        // The holder's fields are assigned directly, which is why they have package access rather
        // than being private.
        target.deviceNameLayout = Utils.findRequiredViewAsType(source, R.id.device_name_layout, "field 'deviceNameLayout'", LinearLayout.class);
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
        target.cardImage = Utils.findRequiredViewAsType(source, R.id.card_image, "field 'cardImage'", ImageView.class);
        target.cardStatus = Utils.findRequiredViewAsType(source, R.id.status_image, "field 'cardStatus'", ImageView.class);
        target.imageLoader = Utils.findRequiredViewAsType(source, R.id.progress_image_loader, "field 'imageLoader'", ProgressBar.class);
        target.accountOwner = Utils.findRequiredViewAsType(source, R.id.account_owner, "field 'accountOwner'", TextView.class);
        target.cardOwner = Utils.findRequiredViewAsType(source, R.id.card_owner, "field 'cardOwner'", TextView.class);
        target.cardNumber = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'cardNumber'", TextView.class);
        target.iban = Utils.findRequiredViewAsType(source, R.id.iban, "field 'iban'", TextView.class);
        target.expiredDate = Utils.findRequiredViewAsType(source, R.id.expired_date, "field 'expiredDate'", TextView.class);
        // This checkbox is the row's selection toggle; the adapter hides it for restored cards and
        // disables it when locked.
        target.restoreThisCard = Utils.findRequiredViewAsType(source, R.id.restore_card, "field 'restoreThisCard'", CheckBox.class);
    }

    @Override
    public void unbind() {
    }
}
