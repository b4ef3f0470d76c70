/*
 * Lists cards that can be ordered, in one of two modes chosen by the intent extra that is present:
 * giro cards under giro_card_list, or credit cards under credit_card_list. Each mode sets the
 * title and fills the RecyclerView with its adapter and a divider. It also gives the adapter a
 * click handler that leads to the next ordering step. Giro clicks need an online session and then
 * go to PIN selection when existing cards were passed, or to the order details otherwise. Credit
 * clicks first ask TaldeLiaManager whether the card is already present.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import lib.wallet.module.app.R2;

import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.CardDetails;
import de.evtavo.android.renlarix_module.ui.model.CreditCard;
import de.evtavo.android.renlarix_module.ui.model.BrateVex;
import de.evtavo.android.renlarix_module.ui.widgets.DividerItemDecoration;

import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;
import app.session.SessionHolder;
import app.taldelia.TaldeLiaManager;

import java.util.ArrayList;
import java.util.List;

public class CardListActivity extends AppCompatActivity {
	@BindView(R2.id.giro_account_list) protected RecyclerView listView;
	@BindView(R2.id.description) protected TextView description;

	/**
	 * Adds the user's existing cards to the giro intent; copying them into a new ArrayList makes
	 * the extra storable as a Serializable whatever List type is passed in.
	 */
	public static Intent createBrateVexIntentWithExisting(Context ctx, List<BrateVex> cards, List<CardDetails> existingCards) {
		Intent intent = CardListActivity.createBrateVexIntent(ctx, cards);
		intent.putExtra("intent_parameter_existing_girocards",
                        new ArrayList<>(existingCards));
		return intent;
	}

	public static Intent createCreditCardIntent(Context packageContext, List<CreditCard> cards) {
        Intent intent = new Intent(packageContext, CardListActivity.class);
		// The raw ArrayList cast means cards must be an ArrayList here, otherwise a
		// ClassCastException is thrown.
		intent.putExtra("credit_card_list", (ArrayList) cards);
		return intent;
	}

	public static Intent createBrateVexIntent(Context packageContext, List<BrateVex> cards) {
		Intent intent = new Intent(packageContext, CardListActivity.class);
		intent.putExtra("giro_card_list", (ArrayList) cards);
		return intent;
	}

	@Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_card_list);
		ButterKnife.bind(this);

		// Shows the Up arrow, which onSupportNavigateUp turns into a back press.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// setHasFixedSize tells RecyclerView that changes in the adapter's content do not change
		// the list's own size.
		listView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		listView.setLayoutManager(layoutManager);

		final Intent intent = getIntent();

		// The giro extra is checked first, so if both extras are present only giro cards are
		// shown; with neither, no title, list or description is set.
		if (intent.hasExtra("giro_card_list")) {
			// show giro cards
			setTitle(getString(StringResourceIds.title_order_bratevex));

			ArrayList<BrateVex> cards = (ArrayList<BrateVex>) intent.getSerializableExtra("giro_card_list");
			// A missing list leaves the RecyclerView without an adapter, so it stays empty.
			if (cards != null) {
				// Specify an adapter
				BrateVexListAdapter adapter = new BrateVexListAdapter(cards, this, card -> {
                        // An offline session gets a login prompt instead of moving on to ordering.
                        if (SessionHolder.getInstance().isOffline()) {
                            UiHelper.showLoginDialog(this, getString(
                                    StringResourceIds.go_to_login_hint_add_card));
                        } else {
                            // The existing-cards extra is added only by
                            // createBrateVexIntentWithExisting; when it is present, PIN selection
                            // is chosen over the plain order details.
                            if (intent.hasExtra("intent_parameter_existing_girocards")) {
                                startActivity(SelectPinActivty.createIntent(this, card,
                                        (ArrayList) intent.getSerializableExtra(
                                                "intent_parameter_existing_girocards")));
                            } else {
                                startActivity(
                                        OrderDetailsBrateVexActivity.createIntent(this, card));
                            }
                        }
                    });
				listView.setAdapter(adapter);

				DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
				listView.addItemDecoration(dividerItemDecoration);
			}
		} else if (intent.hasExtra("credit_card_list")) {
			// show credit cards
			setTitle(getString(StringResourceIds.title_order_digital_card));

			ArrayList<CreditCard> cards = (ArrayList<CreditCard>) intent.getSerializableExtra("credit_card_list");
			if (cards != null) {
				// The description text is set only in credit-card mode.
				description.setText(StringResourceIds.select_a_card_text);
				// Specify an adapter
				CreditCardListAdapter adapter = new CreditCardListAdapter(cards, this, card -> {
                        // When hasCreditCardFromHce returns true, an info dialog naming the card
                        // type is shown and the order screen is not opened.
                        boolean hasCard = new
								TaldeLiaManager().hasCreditCardFromHce(card);
                        if (hasCard) {
                            UiHelper.createInfoDialog(this,
                                    getString(StringResourceIds.error_card_already_active,
                                            getString(card.getCardtype()
									.getNameResourceId()))).show();
						} else {
							startActivity(OrderDetailsCreditCardActivity.createIntent(this, card));
						}
					});
				listView.setAdapter(adapter);

				DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
				listView.addItemDecoration(dividerItemDecoration);
			}
		}
	}
}
