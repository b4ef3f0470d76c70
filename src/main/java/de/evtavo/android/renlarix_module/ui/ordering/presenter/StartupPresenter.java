/*
 * Chooses the first screen from a stored preference: onboarding while the show-onboarding flag is
 * set, otherwise the main screen. A successful onboarding result clears the flag for later starts.
 */
package de.evtavo.android.renlarix_module.ui.ordering.presenter;

import android.app.Activity;
import android.content.Context;

import de.evtavo.android.renlarix_module.service.AppPreferences;

public class StartupPresenter {

    private StartupView view;
    private AppPreferences service;

    public StartupPresenter(StartupView view) {
        this(view, new AppPreferences(view.getContext()));
    }

    public StartupPresenter(StartupView view, AppPreferences service) {
        this.view = view;
        this.service = service;
    }

    public void start() {
        if (service.getShowOnBoarding()) {
            view.showOnboarding();
        } else {
            view.showMainScreen();
        }
    }

    /**
     * Any result other than RESULT_OK, such as a cancel, leaves the flag set, so start() shows
     * onboarding again next time.
     */
    public void onActivityResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            service.hideOnBoarding();
        }
    }

    public interface StartupView {

        public void showOnboarding();

        public void showMainScreen();

        public Context getContext();
    }
}
