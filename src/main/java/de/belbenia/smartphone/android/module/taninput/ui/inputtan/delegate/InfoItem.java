/*
 * Shows TanMessage items as a single text row. isForViewType claims TanMessage instances,
 * onCreateViewHolder inflates the value cell, and each bind writes the message value into its
 * label, replacing what a reused holder showed.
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
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMessage;

import java.util.List;

public class InfoItem extends AbsListItemAdapterDelegate<TanMessage, Model, InfoItem.ValueViewHolder> {
  private LayoutInflater inflater;

  public InfoItem(Activity activity) {
    inflater = activity.getLayoutInflater();
  }

  @Override
  protected boolean isForViewType(Model item, List<Model> items, int position) {
    return item instanceof TanMessage;
  }

  @Override
  protected void onBindViewHolder(TanMessage zoomConfig, InfoItem.ValueViewHolder holder, List<Object> list) {
    // TanFieldSource creates TanMessage rows for both headlines and hint entries, so this one
    // layout serves both.
    holder.label.setText(zoomConfig.getValue());
  }

  @Override
  protected InfoItem.ValueViewHolder onCreateViewHolder(ViewGroup parent) {
    return new InfoItem.ValueViewHolder(inflater.inflate(LayoutResources.layout_tan_value_cell, parent, false));
  }

  /**
   * Caches the single label found under the value id in the value cell layout.
   */
  static class ValueViewHolder extends RecyclerView.ViewHolder {
    protected TextView label;

    public ValueViewHolder(View view) {
      super(view);
      this.label = view.findViewById(IdResources.lbl_value);
    }

  }

}
