/*
 * Shows TanValue items as a headline row. The adapter routes TanValue instances here and inflates
 * the headline layout once per holder. Each bind writes the item's value into the single label.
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
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanValue;

import java.util.List;

public class ProgressItem extends AbsListItemAdapterDelegate<TanValue, Model, ProgressItem.HeadlineViewHolder> {
  private LayoutInflater inflater;

  public ProgressItem(Activity activity) {
    inflater = activity.getLayoutInflater();
  }

  @Override
  protected boolean isForViewType(Model item, List<Model> items, int position) {
    return item instanceof TanValue;
  }

  @Override
  protected void onBindViewHolder(TanValue zoomConfig, HeadlineViewHolder holder, List<Object> list) {
    // TanSourceBase produces the TanValue that carries the prompt text, and that text ends up in
    // this label.
    holder.label.setText(zoomConfig.getValue());
  }

  @Override
  protected HeadlineViewHolder onCreateViewHolder(ViewGroup parent) {
    return new HeadlineViewHolder(inflater.inflate(LayoutResources.layout_tan_headline_item, parent, false));
  }

  /**
   * Caches the label found under the value id in the headline layout.
   */
  static class HeadlineViewHolder extends RecyclerView.ViewHolder {
    protected TextView label;

    public HeadlineViewHolder(View view) {
      super(view);
      this.label = view.findViewById(IdResources.lbl_value);
    }

  }

}
