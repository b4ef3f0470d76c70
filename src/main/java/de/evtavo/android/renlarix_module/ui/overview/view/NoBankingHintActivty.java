/*
 * Shows a hint screen whose download button sends the user to a store page and then closes the
 * screen. close tries the market link first and falls back to the web link when no app can open
 * it; the options menu comes from menu_impressum, and its items go to MenuNavigator.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.evtavo.android.renlarix_module.ui.MenuNavigator;

import app.resources3.LayoutIds;
import app.resources3.MenuIds;
import app.resources3.StringResourceIds;

public class NoBankingHintActivty extends AppCompatActivity {
    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    @OnClick
    void close() {
        try {
            String marketUrl = this.getString(StringResourceIds.banking_market_link);
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(marketUrl)));
        }
        catch (ActivityNotFoundException activityNotFoundException) {
            // No store app available, fall back to the web link
            String playStoreurl = this.getString(StringResourceIds.banking_playstore_link);
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(playStoreurl)));
        }
        this.finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(LayoutIds.activity_no_banking_hint);
        ButterKnife.bind(this);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(MenuIds.menu_impressum, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return MenuNavigator.handleMenuItem(this, menuItem);
    }
}
