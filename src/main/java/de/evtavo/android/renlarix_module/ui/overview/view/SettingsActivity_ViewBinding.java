/*
 * Connects SettingsActivity's layout to its fields and handlers. Each switch is looked up, cast to
 * Switch, stored in its field and given a checked-change listener that calls the matching switch
 * method. The clickable entries and switch rows get DebouncingOnClickListener instances that call
 * the activity's handlers, which damps rapid repeated taps. Each lookup uses findRequiredView, so
 * a missing id throws, with the given description, while the activity is binding.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

/**
 * Built by ButterKnife.bind with the activity and its root view; all wiring happens in the
 * constructor.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
    public SettingsActivity_ViewBinding(final SettingsActivity target, View view) {
        // The description string names the field and method and is used in the exception when the
        // view is missing.
        View view2 = Utils.findRequiredView(view, ViewIds.switch_sound, "field 'soundSwitch' and method 'switchSound'");
        target.soundSwitch = Utils.castView(view2, ViewIds.switch_sound, "field 'soundSwitch'", Switch.class);
        ((CompoundButton) view2).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                target.switchSound(z);
            }
        });
        View view3 = Utils.findRequiredView(view, ViewIds.switch_vibration, "field 'vibrationSwitch' and method 'switchVibration'");
        target.vibrationSwitch = Utils.castView(view3, ViewIds.switch_vibration, "field 'vibrationSwitch'", Switch.class);
        ((CompoundButton) view3).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                target.switchVibration(z);
            }
        });
        View view4 = Utils.findRequiredView(view, ViewIds.switch_push, "field 'pushSwitch' and method 'switchPush'");
        target.pushSwitch = Utils.castView(view4, ViewIds.switch_push, "field 'pushSwitch'", Switch.class);
        ((CompoundButton) view4).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                target.switchPush(z);
            }
        });
        View view5 = Utils.findRequiredView(view, ViewIds.switch_hide_cards, "field 'hideCardsSwitch' and method 'switchHideCards'");
        target.hideCardsSwitch = Utils.castView(view5, ViewIds.switch_hide_cards, "field 'hideCardsSwitch'", Switch.class);
        ((CompoundButton) view5).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                target.switchHideCards(z);
            }
        });
        // The remaining lookups are plain click targets. The switch row layouts near the end call
        // the activity's clicked handlers, which toggle a switch and so re-enter the
        // checked-change listeners above.
        Utils.findRequiredView(view, ViewIds.set_payment, "method 'setPayment'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setPayment();
            }
        });
        Utils.findRequiredView(view, ViewIds.set_authmode, "method 'changeAuthMode'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.changeAuthMode();
            }
        });
        Utils.findRequiredView(view, ViewIds.set_biometrics, "method 'changeBiometrics'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.changeBiometrics();
            }
        });
        Utils.findRequiredView(view, ViewIds.reset_application, "method 'clearAppData'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clearAppData();
            }
        });
        Utils.findRequiredView(view, ViewIds.set_profile, "method 'retrieveProfiles'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.retrieveProfiles();
            }
        });
        Utils.findRequiredView(view, ViewIds.open_qrcode_scan, "method 'openQrcodeScanner'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.openQrcodeScanner();
            }
        });
        Utils.findRequiredView(view, ViewIds.switch_sound_layout, "method 'soundClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.soundClicked();
            }
        });
        Utils.findRequiredView(view, ViewIds.switch_vibration_layout, "method 'vibrationClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.vibrationClicked();
            }
        });
        Utils.findRequiredView(view, ViewIds.switch_push_layout, "method 'pushClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.pushClicked();
            }
        });
        Utils.findRequiredView(view, ViewIds.switch_hide_cards_layout, "method 'hideCardsClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.hideCardsClicked();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
