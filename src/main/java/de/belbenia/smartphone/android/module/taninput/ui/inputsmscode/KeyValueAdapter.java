/*
 * Fills a RecyclerView with key–value rows, one per KeyValuePair in the list it is given. Each row
 * is inflated from the key–value cell layout. Its holder looks up the key and value text views
 * once, so binding only sets their text. The list is kept by reference, so the row count follows
 * its current size.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputsmscode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.base.lib.tan.module.LayoutResources;
import app.resources2.IdResources;
import app.tan.network.model.KeyValuePair;

import java.util.List;

public class KeyValueAdapter extends RecyclerView.Adapter<KeyValueAdapter.KeyValueViewHolder> {

    public KeyValueAdapter(List<KeyValuePair> items) {
        super();
        this.items = items;
    }

    List<KeyValuePair> items;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(KeyValueViewHolder holder, int position) {
        String key = items.get(position).getKey();
        String value = items.get(position).getValue();
        holder.keyView.setText(key);
        holder.valueView.setText(value);
    }

    @Override
    public KeyValueViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so layout parameters are resolved against it.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutResources.layout_tan_key_value_cell, viewGroup, false);
        return new KeyValueViewHolder(v);
    }

    class KeyValueViewHolder extends RecyclerView.ViewHolder {

        TextView keyView;
        TextView valueView;

        KeyValueViewHolder(final View itemView) {
            super(itemView);
            keyView = (TextView) itemView.findViewById(IdResources.lbl_key);
            valueView = (TextView) itemView.findViewById(IdResources.lbl_value);
        }
    }
}
