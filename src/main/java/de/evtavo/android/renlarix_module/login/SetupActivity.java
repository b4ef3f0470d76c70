/*
 * Shows the welcome screen and, when its setup button is pressed, replaces itself with the bank
 * check screen. The static createIntent and the Companion object build the same plain intent.
 * onProceedClicked routes the button click to openBankCheck.
 */
package de.evtavo.android.renlarix_module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.binding.WelcomeScreenBinding;

/**
 * Presents an initial introduction / welcome screen in the login module.
 */
public final class SetupActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion();
    /**
     * Kept so the inflated views stay reachable after onCreate, which assigns this field from a
     * local variable of the same name.
     */
    private WelcomeScreenBinding binding;

    public static final class Companion {
        private Companion() {
        }

        public final Intent createIntent(Context context) {
            Intent _intent = new Intent(context, SetupActivity.class);
            return _intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WelcomeScreenBinding binding = WelcomeScreenBinding.inflate(getLayoutInflater());
        this.binding = binding;
        setContentView(binding.getRoot());
        // The lambda passes this activity to the static handler, which calls back into its private
        // openBankCheck.
        binding.setupButton.setOnClickListener(v -> onProceedClicked(this));
    }

    private final void openBankCheck() {
        Intent intent = BankCheckActivity.BankCheckLauncher.createIntent(this);
        // A result set at the end of the login flow reaches whoever started this screen for one.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        // Finishing removes the welcome screen, so pressing back on the bank check screen does not
        // return here.
        finish();
    }

    public static final void onProceedClicked(SetupActivity loginActivity) {
        loginActivity.openBankCheck();
    }

    public static final Intent createIntent(Context context) {
        return Companion.createIntent(context);
    }
}
