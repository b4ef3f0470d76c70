/*
 * Loads the page named by the impressum_url string resource into a WebView with JavaScript, DOM
 * storage and zoom controls enabled. The WebViewClient shows a progress bar whenever a page starts
 * loading. When a page finishes, it runs scripts that hide header, footer and navigation elements,
 * then removes the progress bar and reveals the WebView 100 ms later. On a certificate error it
 * shows a message chosen from the error type and passes the handler's cancel as that message's
 * callback.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.evtavo.android.renlarix_module.ui.UiHelper;

import de.evtavo.android.renlarix_module.R;

import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;
import app.resources3.ViewIds;

import java.util.Objects;

public class ImpressumActivity extends AppCompatActivity {
    @BindView(R.id.impressum_webview) WebView webView;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_impressum);
        ButterKnife.bind(this);
        // requireNonNull makes a missing action bar fail here, and the next line relies on that
        // check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(StringResourceIds.action_impressum);
        final String impressumUrl = getString(StringResourceIds.impressum_url);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hide the page's navigation elements before showing it
                view.loadUrl("javascript: (function(){document.getElementsByTagName(\"header\")[0].style.display = 'none'})()");
                // Each element is hidden by its own loadUrl call, so a page lacking one of them,
                // such as one with no footer, does not stop the other scripts.
                view.loadUrl("javascript: (function(){document.getElementsByTagName(\"footer\")[0].style.display = 'none'})()");
                view.loadUrl("javascript: (function(){document.getElementsByClassName('top-link')[0].style.display = 'none'})()");
                // Both a header tag and an element with the id header are hidden, covering pages
                // that use either form.
                view.loadUrl("javascript: ( function(){ document.getElementById(\"header\").style.display = 'none'; } )()");
                view.loadUrl("javascript: ( function(){ document.getElementById(\"mobile-nav\").style.display = 'none'; } )()");
                // After 100 ms the progress bar is removed and the page is shown, giving the hiding
                // scripts time to take effect first.
                new Handler().postDelayed(() -> {
                    ImpressumActivity.this.findViewById(ViewIds.impressum_progressBar).setVisibility(View.GONE);
                    ImpressumActivity.this.webView.setVisibility(View.VISIBLE);
                }, 100);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs on every page start, including links followed inside the WebView, and
                // onPageFinished hides the bar again.
                ImpressumActivity.this.findViewById(ViewIds.impressum_progressBar).setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                int errorMessage;
                int primaryError = error.getPrimaryError();
                // primaryError 0, 1, 2 and 3 select the ssl_notyetvalid, ssl_expired,
                // ssl_idmissmatch and ssl_untrusted messages; any other value gets ssl_default.
                if (primaryError == 0) {
                    errorMessage = StringResourceIds.ssl_notyetvalid;
                } else if (primaryError == 1) {
                    errorMessage = StringResourceIds.ssl_expired;
                } else if (primaryError == 2) {
                    errorMessage = StringResourceIds.ssl_idmissmatch;
                } else if (primaryError != 3) {
                    errorMessage = StringResourceIds.ssl_default;
                } else {
                    errorMessage = StringResourceIds.ssl_untrusted;
                }
                // The handler is only ever cancelled, through the callback given to the error
                // message; this code never calls proceed.
                UiHelper.showErrorResourceWithCallback(errorMessage, false, ImpressumActivity.this, () -> handler.cancel());
            }
        });
        WebSettings settings = this.webView.getSettings();
        settings.setDefaultFontSize(12);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        this.webView.setBackgroundColor(0);
        // The client and settings are set before loadUrl so the first page already uses them.
        this.webView.loadUrl(impressumUrl);
    }
}
