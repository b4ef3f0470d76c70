/*
 * Shows a hint screen with a close button that starts the login flow and a scanner button that
 * opens QR scanning. onCreate hides the close button when the session says so. The options menu
 * merges menu_impressum and menu_app_payment, handles the QR item here and hands every other item
 * to MenuNavigator.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.evtavo.android.renlarix_module.R;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.barcodescanner.QRCodeScanningActivity;
import de.evtavo.android.renlarix_module.ui.MenuNavigator;

import app.resources3.LayoutIds;
import app.resources3.MenuIds;
import app.resources3.ViewIds;
import app.session.SessionHolder;

public class NoCardsHintActivty extends AppCompatActivity {
    /**
     * Kept as a field only so onCreate can hide it; clicks reach close through the binding class.
     */
    @BindView(R.id.btn_close)
    Button buttonClose;

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    @OnClick
    void close() {
        UiHelper.startLoginFlow(this);
        // Finishing lets the user come back from the login to the launcher below the hint.
        this.finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(LayoutIds.activity_offline_no_cards_hint);
        ButterKnife.bind(this);
        // The session can hide the close button. GONE, so the button also gives up its layout
        // space.
        if (SessionHolder.getInstance().isCloseButtonHidden()) {
            this.buttonClose.setVisibility(View.GONE);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(MenuIds.menu_impressum, menu);
        // Both menus inflate into the same Menu, so their items appear together.
        this.getMenuInflater().inflate(MenuIds.menu_app_payment, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The QR item is checked before delegation, so MenuNavigator never receives it.
        if (menuItem.getItemId() == ViewIds.action_qrcode_scanning) {
            this.startActivity(QRCodeScanningActivity.createIntent(this));
            return true;
        }
        return MenuNavigator.handleMenuItem(this, menuItem);
    }

    @OnClick
    void startScanner() {
        this.startActivity(QRCodeScanningActivity.createIntent(this));
    }
}
