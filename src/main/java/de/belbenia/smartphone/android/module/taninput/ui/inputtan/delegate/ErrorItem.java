/*
 * Renders DetailZoomConfig entries of the list as an image with zoom controls. isForViewType picks
 * DetailZoomConfig items, and onCreateViewHolder inflates the photo layout. onBindViewHolder
 * decodes the challenge's Base64 photo into the holder's ImageView at the config's zoom level.
 * Zoom button clicks pass the loader and the controls to the config's listener, which decides how
 * to render again.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ZoomControls;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import app.resources2.IdResources;
import app.resources2.LayoutResources;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.support.Base64ImageLoader;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.DetailZoomConfig;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;

import java.util.List;

public class ErrorItem extends AbsListItemAdapterDelegate<DetailZoomConfig, Model, ErrorItem.PhotoViewHolder> {
  private LayoutInflater inflater;

  public ErrorItem(Activity activity) {

    inflater = activity.getLayoutInflater();

  }

  @Override
  protected boolean isForViewType(Model item, List<Model> items, int position) {
    return item instanceof DetailZoomConfig;
  }

  @Override
  protected void onBindViewHolder(final DetailZoomConfig zoomConfig, final ErrorItem.PhotoViewHolder holder, List<Object> list) {
    // A loader is created per bind and tied to this holder's ImageView, so zoom clicks act on the
    // image currently shown.
    final Base64ImageLoader imageLoader = new Base64ImageLoader(holder.image);
    // The challenge's photo is fetched with argument 0 and drawn at the stored zoom level.
    imageLoader.loadBase64Image(zoomConfig.getZoomRange().getSmartTanPhoto(0), zoomConfig.getZoomLevel());
    // Sets 100 ms between repeated zoom events while a zoom button is held down.
    holder.zoomControls.setZoomSpeed(100L);
    holder.zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        zoomConfig.getListener().onZoomIn(imageLoader, holder.zoomControls);
      }
    });
    holder.zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        zoomConfig.getListener().onZoomOut(imageLoader, holder.zoomControls);
      }
    });
  }

  @Override
  protected ErrorItem.PhotoViewHolder onCreateViewHolder(ViewGroup parent) {
    return new ErrorItem.PhotoViewHolder(inflater.inflate(LayoutResources.layout_photo_item, parent, false));
  }

  /**
   * Caches the ImageView and zoom controls found once in the inflated photo layout.
   */
  static class PhotoViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    ZoomControls zoomControls;

    PhotoViewHolder(View view) {
      super(view);
      this.image = view.findViewById(IdResources.img_phototan);
      this.zoomControls = view.findViewById(IdResources.zoom_photo);
    }

  }

}
