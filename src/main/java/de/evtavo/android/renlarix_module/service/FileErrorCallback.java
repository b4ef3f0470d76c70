/*
 * Last stage of the refresh fallback chain. If loading the saved file fails, the visibility view
 * is hidden and the failure is logged; on success the view is only hidden.
 */
package de.evtavo.android.renlarix_module.service;

import android.view.View;

import app.logging.DebugLog;

class FileErrorCallback extends CardImageLoader.VisibilityCallback {

	final FileFallbackCallback callback;

	/* package */ FileErrorCallback(FileFallbackCallback callback, View view) {
		callback.cardFile.loader.super(view);
		this.callback = callback;
	}

	@Override
	public void onError(Exception e) {
		callback.cardFile.loader.setViewVisibility(callback.cardFile.visibilityView, View.GONE);
		DebugLog.debug(CardImageLoader.TAG, "Could not fetch image from file.");
	}
}
