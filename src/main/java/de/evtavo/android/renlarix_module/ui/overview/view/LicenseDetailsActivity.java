/*
 * Displays one license: createIntent packs the text and title into Intent extras, and onCreate
 * reads them back, putting the text into the bound TextView and the title on the screen.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.evtavo.android.renlarix_module.R;

import app.resources3.LayoutIds;

public class LicenseDetailsActivity extends AppCompatActivity {
    @BindView(R.id.license_text)
    TextView licenseTextView;

    public static Intent createIntent(Context context, String text, String title) {
        Intent intent = new Intent(context, LicenseDetailsActivity.class);
        // These keys must match the ones read in onCreate; with a mismatched key getStringExtra
        // returns null.
        intent.putExtra("LICENSE_TEXT", text);
        intent.putExtra("LICENSE_TITLE", title);
        return intent;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back; true marks the event handled.
        this.onBackPressed();
        return true;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(LayoutIds.activity_license_details);
        // Binding comes after setContentView so license_text can be found in the inflated layout.
        ButterKnife.bind(this);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        String text = this.getIntent().getStringExtra("LICENSE_TEXT");
        this.licenseTextView.setText(text);
        this.setTitle(this.getIntent().getStringExtra("LICENSE_TITLE"));
    }
}
