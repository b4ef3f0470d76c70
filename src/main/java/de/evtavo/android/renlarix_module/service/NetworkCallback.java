package de.evtavo.android.renlarix_module.service;

import android.view.View;

import com.squareup.picasso.RequestCreator;

import app.logging.DebugLog;

/* package */ class NetworkCallback extends CardImageLoader.VisibilityCallback {

	final CardImageLoader loader;
	final String url;
	final RequestCreator request;

	/* package */ NetworkCallback(CardImageLoader loader, View view, String url, RequestCreator request) {
		loader.super(view);
		this.loader = loader;
		this.url = url;
		this.request = request;
	}

	@Override
	public void onSuccess() {
		// Does not call super.onSuccess(), so no view is hidden; preloadImage passes null anyway. Stores
		// the fetched image to file.
		loader.cacheBitmapToFile(url, request);
	}

	@Override
	public void onError(Exception e) {
		DebugLog.debug(CardImageLoader.TAG, "Could not fetch image from network.");
	}
}
