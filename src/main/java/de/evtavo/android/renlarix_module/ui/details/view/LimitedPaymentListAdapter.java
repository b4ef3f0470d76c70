/*
 * Shows no more than three rows by overriding only the item count. Binding is inherited, so the
 * parent's divider rule hides the line after the third row.
 */
package de.evtavo.android.renlarix_module.ui.details.view;

import android.content.Context;

import de.evtavo.android.renlarix_module.ui.model.TransactionRecord;

import java.util.List;

/**
 * shows 3 items at most.
 */
public class LimitedPaymentListAdapter extends PaymentListAdapter {

    public LimitedPaymentListAdapter(Context context, int itemLayoutId){
        super(context, itemLayoutId);
    }

    @Override
    public int getItemCount(){
        List<? extends TransactionRecord> items = super.getItems();
        if(items != null) {
            // Example: five items give 3, two items give 2, and null gives 0.
            return items.size() > 3 ? 3 : items.size();
        }
        return 0;
    }

}
