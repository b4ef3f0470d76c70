/*
 * Looks up the web_view id in the activity's layout, checks that it is a WebView and stores it in
 * the activity's webView field, throwing if it is absent.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class WebViewActivity_ViewBinding implements Unbinder {
    public WebViewActivity_ViewBinding(WebViewActivity target, View view) {
        target.webView = Utils.findRequiredViewAsType(view, ViewIds.web_view, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
    }
}
