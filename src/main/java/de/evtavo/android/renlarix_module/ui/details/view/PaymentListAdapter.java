/*
 * Inflates one row per TransactionRecord from the layout id passed to the constructor and fills it
 * with shop, location, date, price and type. The list is held by reference and replaced only
 * through setItems, so callers must call notifyDataSetChanged afterwards, as the details screen's
 * showPayments does. Rows whose date or price cannot be shown display the invalid transaction text
 * instead.
 */
package de.evtavo.android.renlarix_module.ui.details.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import lib.wallet.module.app.R2;
import butterknife.ButterKnife;

import de.evtavo.android.renlarix_module.ui.model.TransactionRecord;
import de.evtavo.android.renlarix_module.util.ConversionUtils;

import app.resources3.StringResourceIds;

import java.util.List;

public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.ViewHolder> {

    private final Context context;

    private final int itemLayoutId;

    /**
     * Null until setItems runs. Null means zero rows.
     */
    private List<? extends TransactionRecord> items;

    public PaymentListAdapter(Context context, int itemLayoutId){
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Stores the caller's list without copying or notifying. Later changes to that list show up
     * only after the caller's next notify call.
     */
    public void setItems(List<? extends TransactionRecord> items){
        this.items = items;
    }

    @Override
    public int getItemCount(){
        return items == null
                ? 0
                : items.size();
    }

    /**
     * Exposed so subclasses can compute their own count from the same list.
     */
    public List<? extends TransactionRecord> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(final PaymentListAdapter.ViewHolder holder, int position){
        if(items != null) {
            if (items.size() > 0) {
                TransactionRecord transaction = items.get(position);


                holder.shop.setText(transaction.getShop());

                if(holder.location != null) {
                    holder.location.setText(transaction.getLocation());
                }

                String dateOfTransaction = transaction.getDateOfTransaction();
                // A null or empty date both show the invalid transaction text.
                if((dateOfTransaction != null) && !dateOfTransaction.isEmpty()) {
                    holder.date.setText(dateOfTransaction);
                } else {
                    holder.date.setText(context.getString(StringResourceIds.invalid_transaction));
                }

                String amount = transaction.getAmount();
                String currency = transaction.getCurrency();
                // A null amount, the exact string "0,00€" or a null currency shows the invalid
                // text, so only complete non-zero amounts reach formatCurrency.
                if ((amount == null) || (amount.equals("0,00€")) || (currency == null)) {
                    holder.price.setText(context.getString(StringResourceIds.invalid_transaction));
                } else {
                    String priceFormatted = ConversionUtils.formatCurrency(amount, currency);
                    holder.price.setText(priceFormatted);
                }

                String transactionType = transaction.getTransactionType();
                if (holder.transactionType != null) {
                    holder.transactionType.setText(transactionType);
                }

                // The divider is set both ways because holders are recycled. Using getItemCount,
                // which subclasses may override, means a capped subclass hides it on its last
                // visible row: at position 2 of five items in the three-row adapter.
                if (holder.line != null) {
                    // remove line for last element
                    if (position == getItemCount() -1) {
                        holder.line.setVisibility(View.GONE);
                    } else {
                        holder.line.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public PaymentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        return new PaymentListAdapter.ViewHolder(view);
    }

    /**
     * ButterKnife fills the bound fields in the constructor. Location, transactionType and line
     * may stay null when the row layout lacks them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.date)
        TextView date;

        @BindView(R2.id.price)
        TextView price;

        @BindView(R2.id.shop)
        TextView shop;

        @BindView(R2.id.location)
        TextView location;

        @BindView(R2.id.transaction_type)
        TextView transactionType;

        @BindView(R2.id.item_transaction_line)
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
