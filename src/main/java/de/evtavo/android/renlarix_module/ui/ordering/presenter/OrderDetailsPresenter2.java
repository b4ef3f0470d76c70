/*
 * Keeps track of which order type the user picked, either an existing bratevex order or a new
 * card, and drives the attached view's sections and next button to match. setOrderType stores both
 * flags and refreshes the view right away. setBratevexOrder records the chosen CardDetails and
 * enables the next button. openOrderDetails then starts OrderDetailsBrateVexActivity with the
 * intent that fits the flags, or shows the no-selection state. attachView must run before
 * setOrderType or openOrderDetails, since neither checks the view for null; detachView drops the
 * view and clears the held subscription.
 */
package de.evtavo.android.renlarix_module.ui.ordering.presenter;

import android.content.Context;
import android.content.Intent;

import de.evtavo.android.renlarix_module.ui.DisposableHolder;
import de.evtavo.android.renlarix_module.ui.model.CardDetails;
import de.evtavo.android.renlarix_module.ui.model.BrateVex;
import de.evtavo.android.renlarix_module.ui.ordering.view.OrderDetailsBrateVexActivity;

import java.io.Serializable;

public class OrderDetailsPresenter2
        extends DisposableHolder
        implements Serializable
{
    /**
     * Null before attachView and after detachView; of the methods here, only setBratevexOrder
     * checks it before use.
     */
    private OrderDetailsView view;

    /**
     * Set once by the constructor and passed into both activity intents.
     */
    private BrateVex orderDetails;
    private CardDetails bratevexOrder;
    /**
     * Both flags can be true at once; this one is checked first in openOrderDetails and
     * updateView, so it wins.
     */
    private boolean bratevexSelected;
    private boolean cardSelected;

    public OrderDetailsPresenter2( final BrateVex orderDetails )
    {
        this.orderDetails = orderDetails;
    }

    public void attachView(final OrderDetailsView view) {
        this.view = view;
    }

    public void detachView() {
            this.view = null;
            clearSubscription();
    }

    public CardDetails getBratevexOrder() {
        return bratevexOrder;
    }

    /**
     * A bratevex selection takes precedence over a new-card selection. The existing-card intent
     * gets bratevexOrder as it stands, which is null until setBratevexOrder has run.
     */
    public void openOrderDetails() {
        if (bratevexSelected ) {
            Intent intent = OrderDetailsBrateVexActivity.createExistingCardIntent( view.getContext(), orderDetails, bratevexOrder );
            view.getContext().startActivity( intent );
        } else if (cardSelected) {
            Intent intent = OrderDetailsBrateVexActivity.createIntent( view.getContext(), orderDetails );
            view.getContext().startActivity( intent );
        } else {
            view.disableNextButton();
            view.showNoSelection();
        }
    }

    /**
     * The order is stored even without a view; with a view, the next button is enabled whatever
     * order type is currently selected.
     */
    public void setBratevexOrder( final CardDetails bratevexOrder ) {
        this.bratevexOrder = bratevexOrder;
        if (this.view != null) {
            this.view.showBratevexOrder( bratevexOrder );
            this.view.enableNextButton();
        }
    }

    /**
     * Both flags are replaced together, and the view is refreshed at once, which needs an attached
     * view.
     */
    public void setOrderType(final boolean bratevexSelected, final boolean cardSelected) {
        this.bratevexSelected = bratevexSelected;
        this.cardSelected = cardSelected;
        updateView();
    }

    /**
     * Needs an attached view. With the bratevex section and an order already set, the next button
     * state is left as it was.
     */
    private void updateView() {
        if (this.bratevexSelected ) {
            this.view.showBratevexSection();
            if (this.bratevexOrder == null) {
                this.view.disableNextButton();
            }
        } else if (this.cardSelected) {
            this.view.showNewCardSection();
            this.view.enableNextButton();
        } else {
            this.view.disableNextButton();
            this.view.showNoSelection();
        }
    }

    /**
     * Callbacks the presenter drives; getContext supplies the context used to build and start the
     * intents.
     */
    public interface OrderDetailsView {
        Context getContext();

        void enableNextButton();

        void showNewCardSection();

        void showBratevexSection();

        void disableNextButton();

        void showBratevexOrder(CardDetails order);

        void showNoSelection();
    }
}
