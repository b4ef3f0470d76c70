package de.evtavo.android.renlarix_module.service;

import android.view.View;

/* package */ class FileFallbackCallback extends CardImageLoader.VisibilityCallback {

	final CardFileCallback cardFile;

	/* package */ FileFallbackCallback(CardFileCallback cardFile, View view) {
		// Same loader binding as in CardFileCallback. onSuccess() is inherited and only hides the view.
		cardFile.loader.super(view);
		this.cardFile = cardFile;
	}

	@Override
	public void onError(Exception e) {
		// Third refresh stage, moving from cache to the stored file.
		cardFile.loader.loadFromFile(cardFile.url, cardFile.imageView, cardFile.placeholderResId, new FileErrorCallback(this, cardFile.visibilityView));
	}
}
