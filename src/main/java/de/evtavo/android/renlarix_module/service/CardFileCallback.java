/*
 * Reacts to a cache-bypassing image reload. On success it hides the given view and saves the
 * bitmap to file. On failure it falls back to Picasso's offline cache and then, through
 * FileFallbackCallback, to the saved file.
 */
package de.evtavo.android.renlarix_module.service;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

/* package */ class CardFileCallback extends CardImageLoader.VisibilityCallback {

	/**
	 * These fields are kept so that the later fallback callbacks can reuse the url, the target
	 * view and the placeholder.
	 */
	final CardImageLoader loader;
	final String url;
	final RequestCreator request;
	final ImageView imageView;
	final int placeholderResId;
	final View visibilityView;

	/* package */ CardFileCallback(CardImageLoader loader, View view, String url, RequestCreator request, ImageView imageView, int placeholderResId, View visibilityView) {
		loader.super(view);
		this.loader = loader;
		this.url = url;
		this.request = request;
		this.imageView = imageView;
		this.placeholderResId = placeholderResId;
		this.visibilityView = visibilityView;
	}

	@Override
	public void onSuccess() {
		super.onSuccess(); // VisibilityCallback
		// Runs on a new thread and gets the bitmap by calling request.get() again.
		loader.cacheBitmapToFile(url, request);
	}

	@Override
	public void onError(Exception e) {
		loader.loadFromCache(url, imageView, placeholderResId, new FileFallbackCallback(this, visibilityView));
	}
}
