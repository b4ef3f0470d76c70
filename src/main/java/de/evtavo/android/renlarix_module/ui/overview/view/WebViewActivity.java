/*
 * Shows a web page in a WebView under an action bar title. newIntent packs an optional title and
 * the content URL as extras, and onCreate reads them back, using fixed default strings when an
 * extra is absent, then loads the URL.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.evtavo.android.renlarix_module.R;

import app.resources3.LayoutIds;

import java.util.Objects;

public class WebViewActivity extends AppCompatActivity {

    @BindView(R.id.web_view)
    WebView webView;

    public static Intent newIntent(Context packageContext, String title, String contentUrl) {
        Intent intent = new Intent(packageContext, WebViewActivity.class);
        // A null title leaves the extra out, so onCreate falls back to its default title.
        if (title != null) {
            intent.putExtra("title", title);
        }
        intent.putExtra("contentUrl", contentUrl);
        return intent;
    }

    /**
     * The up arrow acts like back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_webview);
        ButterKnife.bind(this);
        // requireNonNull makes a missing action bar fail here, and the next line relies on that
        // check having passed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();

        String title = "mytitle";
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        setTitle(title);

        String contentUrl = "bullshit";
        if (intent.hasExtra("contentUrl")) {
            contentUrl = intent.getStringExtra("contentUrl");
        }
        webView.loadUrl(contentUrl);
    }
}
