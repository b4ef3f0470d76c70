/*
 * Shows the licenses listed in the bundled licenses.json asset and opens a detail screen for the
 * one the user taps. onCreate reads the asset as text, Gson turns it into a LicenseInfo, and its
 * licenses list feeds an ArrayAdapter on the bound ListView. A tap hands the entry's text and
 * display string to LicenseDetailsActivity through an Intent.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import app.logging.DebugLog;
import de.evtavo.android.renlarix_module.R;

import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;
import app.renlarix.payment.LicenseEntry;
import app.renlarix.payment.LicenseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LicenseActivity extends AppCompatActivity {
    @BindView(R.id.license_list)
    ListView licenseList;

    public static Intent createIntent(Context context) {
        return new Intent(context, LicenseActivity.class);
    }

    private void populateLicenseList(List<LicenseEntry> licenses) {
        // simple_list_item_1 renders each entry through LicenseEntry.toString(), which is also
        // passed on as the details title.
        ArrayAdapter<LicenseEntry> arrayAdapter = new ArrayAdapter<LicenseEntry>(this, android.R.layout.simple_list_item_1, licenses);
        this.licenseList.setAdapter(arrayAdapter);
        this.licenseList.setOnItemClickListener((adapterView, view, position, id) -> {
            // The entry is fetched from the adapter by position, so it is the same object the
            // tapped row displays.
            LicenseEntry licenseItem = (LicenseEntry) adapterView.getAdapter().getItem(position);
            this.startActivity(LicenseDetailsActivity.createIntent(this, licenseItem.getText(), licenseItem.toString()));
        });
    }

    // Returns an empty string if the asset cannot be read
    private String readLicensesJson() {
        try (InputStream inputStream = this.getAssets().open("licenses.json")) {
            // The buffer is sized from available() and filled by a single read; try-with-resources
            // closes the stream on both the success and the IOException path.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return new String(buffer, "UTF-8");
        }
        catch (IOException e) {
            DebugLog.errorWithThrowable("LicenseActivity", "licenses.json konnte nicht gelesen werden", e);
            return "";
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's Up arrow behaves like Back, returning to whichever screen started this
        // one; true marks the event handled.
        this.onBackPressed();
        return true;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(LayoutIds.activity_license);
        // Binding must follow setContentView, because the lookup of license_list needs the
        // inflated layout.
        ButterKnife.bind(this);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        this.setTitle(StringResourceIds.action_license);
        LicenseInfo licenseInfo = new Gson().fromJson(this.readLicensesJson(), LicenseInfo.class);
        this.populateLicenseList(licenseInfo.licenses);
    }
}
