/*
 * Picks the presenter. When the client's isSecureGo check passes for exe, it returns a
 * SmartTanPresenter for the user name. Otherwise it returns a ZoomTanPresenter driven by the
 * client.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.presenter;

import android.content.Context;

import app.tan.request.TanClient;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.presenter.zoom.ZoomTanPresenter;

public final class TanPresenterFactory {
    public static TanInputPresenter create(Context ctx, TanClient provider, String username, String exe) {
        // provider is dereferenced before either branch, so it must not be null.
        if (provider.isSecureGo(exe)) {
            return new SmartTanPresenter(ctx, username);
        } else {
            return new ZoomTanPresenter(ctx, provider);
        }
    }
}
