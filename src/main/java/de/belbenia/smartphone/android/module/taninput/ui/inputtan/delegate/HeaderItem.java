/*
 * Shows LabelEntry items as a two-column key/value row. The adapter asks isForViewType whether an
 * item is a LabelEntry and inflates the key/value cell once per holder. Each bind then copies the
 * entry's key and value into the two labels. Nothing else is kept between binds, so reused holders
 * are simply overwritten.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import app.resources2.IdResources;
import app.resources2.LayoutResources;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.LabelEntry;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;

import java.util.List;

public class HeaderItem extends AbsListItemAdapterDelegate<LabelEntry, Model, HeaderItem.KeyValueViewHolder> {
  private LayoutInflater inflater;

  public HeaderItem(Activity activity) {
    inflater = activity.getLayoutInflater();
  }

  @Override
  protected boolean isForViewType(Model item, List<Model> items, int position) {
    return item instanceof LabelEntry;
  }

  @Override
  protected void onBindViewHolder(LabelEntry zoomConfig, HeaderItem.KeyValueViewHolder holder, List<Object> list) {
    // Both labels are set on every bind, which replaces whatever a recycled holder showed before.
    holder.keyLabel.setText(zoomConfig.getKey());
    holder.valueLabel.setText(zoomConfig.getValue());
  }

  @Override
  protected HeaderItem.KeyValueViewHolder onCreateViewHolder(ViewGroup parent) {
    return new HeaderItem.KeyValueViewHolder(inflater.inflate(LayoutResources.layout_tan_key_value_cell, parent, false));
  }

  /**
   * Holds the key and value TextViews, looked up once after inflation.
   */
  static class KeyValueViewHolder extends RecyclerView.ViewHolder {
    protected TextView keyLabel;
    protected TextView valueLabel;

    public KeyValueViewHolder(View view) {
      super(view);
      this.keyLabel = view.findViewById(IdResources.lbl_key);
      this.valueLabel = view.findViewById(IdResources.lbl_value);
    }

  }

}
