/*
 * Looks up the WebView with id impressum_webview in source, checks its class and stores it in
 * ImpressumActivity.webView; it runs when onCreate calls ButterKnife.bind.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class ImpressumActivity_ViewBinding implements Unbinder {
    public ImpressumActivity_ViewBinding(ImpressumActivity target, View source) {
        target.webView = Utils.findRequiredViewAsType(source, ViewIds.impressum_webview, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
    }
}
