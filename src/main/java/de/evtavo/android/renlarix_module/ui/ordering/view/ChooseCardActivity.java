/*
 * Lets the user choose between ordering a giro card, shown as the BrateVex tile, and a credit
 * card. ChooseCardPresenter loads the orderable cards and hands both lists back through
 * showCardChoices. The lists are kept in fields and drawn by updateCardViews, which shows a tile
 * for each non-empty list or an error headline when both lists are empty. Tile clicks pass the
 * lists back to the presenter, which answers through ChooseCardView callbacks such as
 * showSelectedCard, openCardOrder, showError or launchActivity. The presenter is attached in
 * onCreate and onResume and detached in onStop, and the lists are saved in the instance state so a
 * recreated activity skips reloading.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import lib.wallet.module.app.R2;

import de.evtavo.android.renlarix_module.service.CardImageLoader;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.CreditCard;
import de.evtavo.android.renlarix_module.ui.model.BrateVex;
import de.evtavo.android.renlarix_module.ui.ordering.presenter.ChooseCardPresenter;
import de.evtavo.android.renlarix_module.util.AppLogger;

import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.MenuIds;
import app.resources3.StringResourceIds;
import app.renlarix.payment.CardType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChooseCardActivity extends AppCompatActivity implements ChooseCardPresenter.ChooseCardView {

	private ChooseCardPresenter cardPresenter;
	/**
	 * Built on the first showProgress call and reused after that; hideProgress and onStop dismiss
	 * it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds the newest dialog from showError so that onDestroy can dismiss it.
	 */
	private AlertDialog alertDialog;

	@BindView(R2.id.giro_card) protected ConstraintLayout bratevexView;
	@BindView(R2.id.giro_card_image) protected ImageView bratevexImageView;
	@BindView(R2.id.giro_progress_image_loader) protected ProgressBar giroProgressImageLoader;
	@BindView(R2.id.credit_progress_image_loader) protected ProgressBar creditProgressImageLoader;
	@BindView(R2.id.headline) protected TextView headlineText;
	@BindView(R2.id.credit_card_image) protected ImageView creditCardImage;
	@BindView(R2.id.credit_text) protected TextView creditText;

	@BindView(R2.id.credit_card) protected ConstraintLayout creditCardView;
	@BindView(R2.id.top_credit_card_image) protected ImageView topCreditCardImage;
	@BindView(R2.id.bottom_credit_card_image) protected ImageView bottomCreditCardImage;
	@BindView(R2.id.top_credit_progress_image_loader) protected ProgressBar topCreditProgressImageLoader;
	@BindView(R2.id.bottom_credit_progress_image_loader) protected ProgressBar bottomCreditProgressImageLoader;

	@BindView(R2.id.cards_linear_layout) protected LinearLayout cardsLinearLayout;

	/**
	 * Null until the presenter delivers them or they are restored; when rendering, null and empty
	 * lists are treated the same.
	 */
	private List<BrateVex> giroCards;
	private List<CreditCard> creditCards;

	public static Intent createIntent(Context packageContext) {
		return new Intent(packageContext, ChooseCardActivity.class);
	}

	/**
	 * Bundle keys; a key is present only if its list was non-empty when the state was saved.
	 */
	private static final String INSTANCE_GIROCARDS = "INSTANCE_GIROCARDS";
	private static final String INSTANCE_CREDITCARDS = "INSTANCE_CREDITCARDS";

	/**
	 * Returns true if either list was found. Because only non-empty lists are saved, a saved giro
	 * list with an empty credit list restores giroCards alone, leaves creditCards null and still
	 * skips the reload.
	 */
	private boolean restoreCardLists(Bundle savedInstanceState) {

		boolean foundSomeCards = false;

		if (savedInstanceState != null && savedInstanceState.containsKey(INSTANCE_GIROCARDS)) {
			giroCards = (List<BrateVex>) savedInstanceState.getSerializable(INSTANCE_GIROCARDS);
			foundSomeCards = true;
		}
		if (savedInstanceState != null && savedInstanceState.containsKey(INSTANCE_CREDITCARDS)) {
			creditCards = (List<CreditCard>) savedInstanceState.getSerializable(INSTANCE_CREDITCARDS);
			foundSomeCards = true;
		}
		return foundSomeCards;
	}

	/**
	 * CardImageLoader receives the giro sketch drawable and the progress bar along with the target
	 * view.
	 */
	private void loadBrateVexImage(BrateVex brateVex) {
		CardImageLoader.getInstance(this).refreshImage(brateVex.getCardImageUrl(),
													   bratevexImageView,
													   DrawableIds.karten_skizze_giro,
													   giroProgressImageLoader);
	}

	private void showCards(boolean foundBrateVex, boolean foundCreditCard) {

		if (foundBrateVex) {
			// Only the first giro card's image is shown, although the count of all giro cards is
			// logged.
			loadBrateVexImage(giroCards.get(0));
			bratevexView.setVisibility(View.VISIBLE);
			headlineText.setText(StringResourceIds.choose_card_headline);
			int amountOfGiroCardsAvailaible = giroCards.size();
			AppLogger.log("ChooseCardActivity: amountOfGiroCardsAvailaible: " + amountOfGiroCardsAvailaible);
		} else {
			// remove card button from parent view and add it again to end of view, so it is layouted last and appears below credit card choice
			cardsLinearLayout.removeView(bratevexView);
			// Running this again leaves the tile last, so repeated updateCardViews calls keep the
			// same order.
			cardsLinearLayout.addView(bratevexView);
		}

		if (foundCreditCard) {
			// The credit tile's image is not loaded here; the whole list goes to the presenter's
			// chooseCard.
			cardPresenter.chooseCard(creditCards);
			creditCardView.setVisibility(View.VISIBLE);
			headlineText.setText(StringResourceIds.choose_card_headline);
			int amountOfCreditCardsAvailaible = creditCards.size();
			AppLogger.log("ChooseCardActivity: amountOfCreditCardsAvailable: " + amountOfCreditCardsAvailaible);
		}
	}

	private void updateCardViews() {
		// Example: giroCards null and creditCards holding two cards give false and true, so only
		// the credit tile is shown.
		boolean foundBrateVex = giroCards != null && !giroCards.isEmpty();
		boolean foundCreditCard = creditCards != null && !creditCards.isEmpty();
		if (!foundBrateVex && !foundCreditCard) {
			showNoCards();
		} else {
			this.showCards(foundBrateVex, foundCreditCard);
		}
	}

	@Override
	public void showSelectedCard(CreditCard card) {
		creditProgressImageLoader.setVisibility(View.VISIBLE);
		creditCardImage.setVisibility(View.VISIBLE);

		int resId;
		// Any card type other than MASTERCARD gets the Visa sketch and label.
		if (card.getCardtype() == CardType.MASTERCARD) {
			resId = DrawableIds.karten_skizze_master;
			creditText.setText(StringResourceIds.cardtype_mastercard);
		} else {
			resId = DrawableIds.karten_skizze_visa;
			creditText.setText(StringResourceIds.cardtype_visacard);
		}

		CardImageLoader.getInstance(this).refreshImage(card.getCardImageUrl(), creditCardImage, resId, creditProgressImageLoader);
	}

	@Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

	@Override
	public void showCardChoices(List<BrateVex> giroCards, List<CreditCard> creditCards) {
		this.giroCards = giroCards;
		this.creditCards = creditCards;
		this.updateCardViews();
	}

	@Override
	public void showOffline() {
		// runOnUiThread lets these callbacks be made from any thread while the dialog work runs on
		// the main thread.
		runOnUiThread(() -> UiHelper.showLoginDialog(this, getString(StringResourceIds.go_to_login_hint_add_card)));
	}

	@Override
	public void hideProgress() {
		runOnUiThread(() -> {
			// Calling hideProgress before any showProgress does nothing.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public void showProgress() {
		runOnUiThread(() -> {
			// The dialog is built once, non-cancelable and indeterminate; only its message is set
			// again on each show.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
			}
			progressDialog.setMessage(getResources().getString(StringResourceIds.data_loading));
			progressDialog.show();
		});
	}

	@OnClick
	void creditCardClick() {
		// Passes the current list, which is still null if nothing has been loaded or restored yet.
		cardPresenter.onCardsSelected(creditCards);
	}

	@Override
	public void showError(int messageResId, boolean showsRetry) {
		runOnUiThread(() -> {
			alertDialog = UiHelper.createSimpleAlertDialog(this, getString(messageResId), showsRetry);
			alertDialog.show();
		});
	}

	@Override
	public void showCardTypeName(int typeNameResId) {
		// Uses the same already-active message as the card list, filled with the given type name.
		UiHelper.createInfoDialog(this,
                getString(StringResourceIds.error_card_already_active,
                        getString(typeNameResId))).show();
	}

	@OnClick
	void brateVexClick() {
		cardPresenter.onGiroCardsSelected(giroCards);
	}

	@Override
	public void openCardOrder(CreditCard firstCard, CreditCard secondCard) {
		// The first card goes to the top image with the Mastercard sketch, and the second card
		// goes to the bottom image with the Visa sketch.
		final int topImageResIdMC = DrawableIds.karten_skizze_master;
		topCreditProgressImageLoader.setVisibility(View.VISIBLE);
		topCreditCardImage.setVisibility(View.VISIBLE);
		CardImageLoader.getInstance(this).refreshImage(firstCard.getCardImageUrl(), topCreditCardImage, topImageResIdMC, topCreditProgressImageLoader);

		final int bottomImageResIdVISA = DrawableIds.karten_skizze_visa;
		bottomCreditProgressImageLoader.setVisibility(View.VISIBLE);
		bottomCreditCardImage.setVisibility(View.VISIBLE);

		CardImageLoader.getInstance(this).refreshImage(secondCard.getCardImageUrl(), bottomCreditCardImage, bottomImageResIdVISA, bottomCreditProgressImageLoader);
	}

	@Override
	public void showNoCards() {
		// INVISIBLE hides both tiles but keeps their space in the layout.
		bratevexView.setVisibility(View.INVISIBLE);
		creditCardView.setVisibility(View.INVISIBLE);
		headlineText.setText(StringResourceIds.error_choose_card_head);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activity_choose_card);
		ButterKnife.bind(this);
		// requireNonNull throws at once if there is no action bar; the next line relies on that
		// check.
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		setTitle(getString(StringResourceIds.title_order_digital_card));

		cardPresenter = new ChooseCardPresenter();

		// The lists are restored before the presenter is attached. onResume then renders them.
		// Without restored lists the orderable cards are loaded.
		if (!restoreCardLists(savedInstanceState)) {
			cardPresenter.loadOrderCards();
		}

		cardPresenter.attachView(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(MenuIds.menu_restore_cards, menu);
		getMenuInflater().inflate(MenuIds.menu_impressum, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The presenter gets the first chance at each item, and a false result falls through to
		// the default handling.
		if (cardPresenter.onMenuItemSelected(this, item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStop detaches the presenter, so it is attached again on every resume before the lists
		// are redrawn. On first start, while both lists are still null, this shows the no-cards
		// headline until showCardChoices arrives.
		cardPresenter.attachView(this);
		updateCardViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The casts require the lists to be ArrayLists. Empty lists are not saved, so
		// restoreCardLists treats them as absent.
		if (giroCards != null && !giroCards.isEmpty()) {
			outState.putSerializable(INSTANCE_GIROCARDS, (ArrayList<BrateVex>) giroCards);
		}
		if (creditCards != null && !creditCards.isEmpty()) {
			outState.putSerializable(INSTANCE_CREDITCARDS, (ArrayList<CreditCard>) creditCards);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		if (cardPresenter != null) {
			cardPresenter.detachView();
		}
		// The progress dialog is dismissed but kept, so a later showProgress reuses it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void launchActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public Context getContext() {
		return this;
	}
}
