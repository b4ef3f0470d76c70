/*
 * Connects CardPayResponseActivity's view fields to the views found by ID in source, and sends
 * clicks on the card details layout to openCardDetails. Each lookup is required, so a missing view
 * or one of the wrong type fails the binding with an error naming the field. unbind does nothing
 * here, so the fields and the listener stay set.
 */
package de.evtavo.android.renlarix_module.ui.details.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

/**
 * Klasse wird vom ButterKnife automatisch genereriert
 */

public class CardPayResponseActivity_ViewBinding implements Unbinder {

    /**
     * Assigns protected fields and calls the package-private openCardDetails directly, which works
     * only because this class is in the activity's package.
     */
    public CardPayResponseActivity_ViewBinding(final CardPayResponseActivity target, View source) {
        target.cardView = Utils.findRequiredViewAsType(source, ViewIds.card_image, "field 'cardView'", ImageView.class);
        target.brateVexTextLayout = Utils.findRequiredViewAsType(source, ViewIds.giro_card_text_layout, "field 'brateVexTextLayout'", LinearLayout.class);
        target.giroData = Utils.findRequiredViewAsType(source, ViewIds.giro_data, "field 'giroData'", TextView.class);
        target.cardLayout = Utils.findRequiredViewAsType(source, ViewIds.pay_response_included_active_card_layout, "field 'cardLayout'", RelativeLayout.class);
        target.creditCardTextLayout = Utils.findRequiredViewAsType(source, ViewIds.credit_card_text_layout, "field 'creditCardTextLayout'", ConstraintLayout.class);
        target.creditNumber = Utils.findRequiredViewAsType(source, ViewIds.credit_number, "field 'creditNumber'", TextView.class);
        target.statusTextView = Utils.findRequiredViewAsType(source, ViewIds.pay_response_status, "field 'statusTextView'", TextView.class);
        target.payAmountTextView = Utils.findRequiredViewAsType(source, ViewIds.pay_response_amount, "field 'payAmountTextView'", TextView.class);
        target.statusResponseImage = Utils.findRequiredViewAsType(source, ViewIds.status_response_image, "field 'statusResponseImage'", ImageView.class);
        target.progressImageLoader = Utils.findRequiredViewAsType(source, ViewIds.progress_image_loader, "field 'progressImageLoader'", ProgressBar.class);
        target.expressPaymentLayout = Utils.findRequiredViewAsType(source, ViewIds.layout_express_payment, "field 'expressPaymentLayout'", RelativeLayout.class);
        target.responseInstruction = Utils.findRequiredViewAsType(source, ViewIds.response_instruction, "field 'responseInstruction'", TextView.class);
        target.smartphoneImageView = Utils.findRequiredViewAsType(source, ViewIds.animation_smartphone, "field 'smartphoneImageView'", ImageView.class);
        target.terminalImageView = Utils.findRequiredViewAsType(source, ViewIds.animation_terminal, "field 'terminalImageView'", ImageView.class);
        target.animationPayLayout = Utils.findRequiredViewAsType(source, ViewIds.animation_pay_layout, "field 'animationPayLayout'", LinearLayout.class);
        target.animationPinRequiredLayout = Utils.findRequiredViewAsType(source, ViewIds.animation_pin_required_layout, "field 'animationPinRequiredLayout'", ConstraintLayout.class);
        target.animationPinRequiredRightHand = Utils.findRequiredViewAsType(source, ViewIds.animation_pin_required_right_hand, "field 'animationPinRequiredRightHand'", ImageView.class);
        // The card details layout is looked up once as a plain View, so that the same view is cast
        // into the field and given the click listener.
        View view = Utils.findRequiredView(source, ViewIds.card_details_layout, "field 'cardDetailsLayout' and method 'openCardDetails'");
        target.cardDetailsLayout = Utils.castView(view, ViewIds.card_details_layout, "field 'cardDetailsLayout'", ConstraintLayout.class);
        // DebouncingOnClickListener drops clicks that follow in quick succession, so a fast double
        // tap opens the details screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openCardDetails();
            }
        });
    }

    /**
     * Releases nothing: the activity keeps its view references and the click listener stays
     * attached.
     */
    @Override
    public void unbind() {
    }
}
