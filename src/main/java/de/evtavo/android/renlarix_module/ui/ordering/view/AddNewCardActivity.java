/*
 * Starts the card-adding flow. On creation a StartupPresenter is started with this activity as its
 * view. When the presenter calls showOnboarding, onboarding is opened for a result under request
 * code 100, and the result code that comes back is handed to the presenter. The add_new_card
 * button opens ChooseCardActivity.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.evtavo.android.renlarix_module.ui.onboarding.view.OnBoardingActivity;
import de.evtavo.android.renlarix_module.ui.ordering.presenter.StartupPresenter;

import app.resources3.LayoutIds;

import androidx.appcompat.app.AppCompatActivity;

public class AddNewCardActivity extends AppCompatActivity implements StartupPresenter.StartupView {
	private StartupPresenter addNewCardPresenter;

	@OnClick
	void addNewCard() {
		Intent intent = new Intent(this, ChooseCardActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100, used by showOnboarding, is handled; results for any other code are
		// ignored.
		switch (requestCode) {
			case 100:
				addNewCardPresenter.onActivityResult(resultCode);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_add_new_card);

		ButterKnife.bind(this);
		addNewCardPresenter = new StartupPresenter(this);
		addNewCardPresenter.start();
	}

	@Override
	public void showOnboarding() {
		// No extras are set, so OnBoardingActivity uses its default onboarding pages.
		Intent intent = new Intent(this, OnBoardingActivity.class);
		startActivityForResult(intent, 100);
	}

	@Override
	public void showMainScreen() {
	}

	@Override
	public Context getContext() {
		return this;
	}
}
