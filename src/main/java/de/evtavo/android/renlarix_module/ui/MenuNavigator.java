/*
 * Maps options-menu item ids to the screens they open: choosing a card, settings, help and info, a
 * WebView page whose title and URL come from string resources, and ImpressumActivity. Each branch
 * starts its target from the given context, and any other id starts nothing.
 */
package de.evtavo.android.renlarix_module.ui;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import de.evtavo.android.renlarix_module.ui.ordering.view.ChooseCardActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.ImpressumActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.InfoActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.SettingsActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.WebViewActivity;

import app.resources3.StringResourceIds;
import app.resources3.ViewIds;

public class MenuNavigator {

    /**
     * Returns true only for one of the five matched ids. A caller's onOptionsItemSelected can
     * therefore fall back to default handling on false. The ids are compared in an if-chain rather
     * than a switch, so they need not be compile-time constants.
     */
    public static boolean handleMenuItem(Context context, MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        if (itemId == ViewIds.action_add_card) {
            handled = true;
            Intent chooseCardIntent = new Intent(context, ChooseCardActivity.class);
            context.startActivity(chooseCardIntent);
        } else if (itemId == ViewIds.action_settings) {
            handled = true;
            context.startActivity(new Intent(context, SettingsActivity.class));
        } else if (itemId == ViewIds.action_help_and_info) {
            handled = true;
            context.startActivity(InfoActivity.createIntent(context));
        } else if (itemId == ViewIds.action_datenschutz) {
            handled = true;
            context.startActivity(WebViewActivity.newIntent(context,
                    context.getString(StringResourceIds.title_datenschutz),
                    context.getString(StringResourceIds.datenschutz_url)));
        } else if (itemId == ViewIds.action_impressum) {
            handled = true;
            context.startActivity(new Intent(context, ImpressumActivity.class));
        }
        return handled;
    }

}
