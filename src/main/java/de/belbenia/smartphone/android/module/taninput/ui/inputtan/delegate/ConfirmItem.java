/*
 * Renders ZoomConfig entries of the TAN list inside a RecyclerView driven by the adapterdelegates
 * library. isForViewType claims ZoomConfig items, onCreateViewHolder inflates the flicker layout
 * once per holder, and onBindViewHolder fills it. Each bind builds a fresh FlickerView from the
 * config's zoom range and level. It then routes zoom button clicks to the config's listener,
 * together with that view and the controls.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import app.resources2.IdResources;
import app.resources2.LayoutResources;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.FlickerView;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.ZoomConfig;

import java.util.List;

public class ConfirmItem extends AbsListItemAdapterDelegate<ZoomConfig, Model, ConfirmItem.FlickerViewHolder> {
  private LayoutInflater inflater;
  /**
   * Holds the Activity passed in; it is needed to construct a FlickerView on each bind.
   */
  private Context context;

  public ConfirmItem(Activity activity) {

    inflater = activity.getLayoutInflater();
    this.context = activity;
  }

  @Override
  protected boolean isForViewType(Model item, List<Model> items, int position) {
    return item instanceof ZoomConfig;
  }

  @Override
  protected void onBindViewHolder(final ZoomConfig zoomConfig, final FlickerViewHolder holder, List<Object> list) {
    // A new FlickerView is created on every bind, so a recycled holder never keeps the view of an
    // earlier item.
    final FlickerView flickerView = new FlickerView(context, zoomConfig.getZoomRange(), zoomConfig.getZoomLevel());
    // Holders are reused, so the container is cleared first; without this each rebind would stack
    // another FlickerView.
    holder.container.removeAllViews();
    holder.container.addView(flickerView);
    // ZoomControls repeats click events while a button is held down, and this sets 100 ms between
    // repeats.
    holder.zoomControls.setZoomSpeed(100L);
    // The listeners capture this bind's flickerView and config, and a rebind replaces them, so
    // clicks always reach the view currently shown.
    holder.zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        zoomConfig.getListener().onZoomIn(flickerView, holder.zoomControls);
      }
    });
    holder.zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        zoomConfig.getListener().onZoomOut(flickerView, holder.zoomControls);
      }
    });
  }

  @Override
  protected FlickerViewHolder onCreateViewHolder(ViewGroup parent) {
    return new FlickerViewHolder(inflater.inflate(LayoutResources.layout_flicker_item, parent, false));
  }

  /**
   * Caches the flicker container and the zoom controls, looked up once from the inflated layout.
   */
  static class FlickerViewHolder extends RecyclerView.ViewHolder {
    protected ViewGroup container;
    protected ZoomControls zoomControls;

    public FlickerViewHolder(View view) {
      super(view);
      this.container = view.findViewById(IdResources.pnl_flicker);
      this.zoomControls = view.findViewById(IdResources.zoo_flicker);
    }

  }

}
