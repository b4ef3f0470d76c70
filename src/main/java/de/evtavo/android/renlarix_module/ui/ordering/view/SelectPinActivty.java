/*
 * Lets the user choose how a PIN is obtained, either from an existing card picked from a list or
 * by letter, and passes that choice on to the presenter. onCreate reads the order object and card
 * list from the extras written by createIntent, prepares the RecyclerView, gets or creates the
 * presenter, then builds the list adapter. The presenter survives configuration changes through
 * onRetainCustomNonConfigurationInstance and is attached only from onResume to onStop. The view
 * methods swap between the card list and the letter image and enable or grey out the next button.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.evtavo.android.renlarix_module.ui.model.CardDetails;
import de.evtavo.android.renlarix_module.ui.model.BrateVex;
import de.evtavo.android.renlarix_module.ui.ordering.presenter.OrderDetailsPresenter2;

import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;
import lib.wallet.module.app.R;
import lib.wallet.module.app.R2;

import java.util.ArrayList;
import java.util.List;

public class SelectPinActivty extends AppCompatActivity implements OrderDetailsPresenter2.OrderDetailsView
{
	@BindView(R2.id.radio_selected_card)
	RadioButton radioSelectedCard;
	@BindView(R2.id.radio_selected_letter)
	RadioButton radioSelectedLetter;
	@BindView(R2.id.pin_select_description)
	TextView    pinSelectDescription;
	@BindView(R2.id.letter_image)
	ImageView   letterImage;
	@BindView(R2.id.card_list)
	RecyclerView         cardList;
	@BindView(R2.id.pin_hint)
	TextView             pinHint;
	@BindView(R2.id.next)
	Button               next;


	/**
	 * Handed back after rotation by initPresenter, so any selection made in it outlives the
	 * activity instance.
	 */
	private OrderDetailsPresenter2 presenter;
	private BrateVex bratevex;
	/**
	 * Read from the intent in onCreate and used once to build the adapter.
	 */
	private ArrayList<CardDetails> existingGiroCards;
	private ExistingBrateVexListAdapter cardListAdapter;
	/**
	 * Scroll position of the card list, read from the saved bundle in onCreate and applied only
	 * when the adapter is first created.
	 */
	private Parcelable listState;
	private String listStateKey = "LIST_STATE";

	/**
	 * Must run after bratevex is read from the intent, because a fresh presenter is built from it;
	 * a retained presenter keeps the object it was created with.
	 */
	private void initPresenter()
	{
		// Reuse the presenter retained across configuration changes, if any
		presenter = (OrderDetailsPresenter2) getLastCustomNonConfigurationInstance();

		if (presenter == null)
		{
			presenter = new OrderDetailsPresenter2(bratevex);
		}
	}

	/**
	 * The key strings must match the ones onCreate reads back.
	 */
	public static Intent createIntent(Context context, BrateVex bratevex, ArrayList<CardDetails> existingGiroCards)
	{
		Intent intent = new Intent(context, SelectPinActivty.class);

		intent.putExtra("intent_parameter_bratevex", bratevex);
		intent.putExtra("intent_parameter_existing_girocards", existingGiroCards);

		return intent;
	}

	private void showCardBackDialog()
	{
		Dialog dialog = new Dialog(this);
		// The window feature is requested before setContentView, as Android requires, and the
		// transparent background leaves only the layout's own content visible.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(LayoutIds.dialog_card_back);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * The first call builds the adapter around the presenter's current selection; later calls only
	 * push that selection into the existing adapter.
	 */
	private void setupCardList(List<CardDetails> cards)
	{
		CardDetails selected = presenter.getBratevexOrder();

		if (cardListAdapter == null)
		{
			// A single existing card is preselected
			if (cards.size() == 1)
			{
				selected = cards.get(0);
				presenter.setBratevexOrder(selected);
			}

			cardListAdapter = new ExistingBrateVexListAdapter(cards, selected, new ExistingBrateVexListAdapter.ExistingBrateVexClickListener()
			{
				@Override
				public void onInfoClick()
				{
					showCardBackDialog();
				}

				@Override
				public void onCardClick(CardDetails card)
				{
					presenter.setBratevexOrder(card);
				}
			});

			cardList.setAdapter(cardListAdapter);

			// Restoring after setAdapter lets the layout manager apply the saved position to items
			// that now exist.
			if (listState != null)
			{
				cardList.getLayoutManager().onRestoreInstanceState(listState);
			}
		} else
		{
			showBratevexOrder(selected);
		}
	}

	private void onSelectionChanged()
	{
		// Both checked states are sent, so before the user picks an option the presenter gets
		// false twice.
		presenter.setOrderType(radioSelectedCard.isChecked(), radioSelectedLetter.isChecked());
	}

	@Override
	public void showNewCardSection()
	{
		// INVISIBLE rather than GONE keeps the list's space in the layout, so the screen does not
		// jump when sections swap.
		cardList.setVisibility(View.INVISIBLE);
		pinHint.setVisibility(View.INVISIBLE);

		letterImage.setVisibility(View.VISIBLE);

		pinSelectDescription.setText(getString(StringResourceIds.description_get_pin_by_letter));
	}

	@Override
	public void disableNextButton()
	{
		// The button stops reacting and is greyed until enableNextButton enables it again.
		next.setClickable(false);
		next.setBackgroundColor(getResources().getColor(ColorIds.gray));
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		onBackPressed();
		return true;
	}

	@Override
	public void showBratevexOrder(CardDetails card)
	{
		// Needs the adapter, which setupCardList creates in onCreate before the presenter is
		// attached in onResume.
		cardListAdapter.setSelectedCard(card);
		cardListAdapter.notifyDataSetChanged();
	}

	@Override
	public void showBratevexSection()
	{
		letterImage.setVisibility(View.INVISIBLE);

		cardList.setVisibility(View.VISIBLE);
		pinHint.setVisibility(View.VISIBLE);

		pinSelectDescription.setText(getString(StringResourceIds.description_select_pin_by_card));
	}

	@Override
	public void showNoSelection()
	{
		pinSelectDescription.setText(getString(StringResourceIds.description_setlect_pin));
	}

	@Override
	public void enableNextButton()
	{
		next.setClickable(true);
		next.setBackgroundColor(getResources().getColor(ColorIds.colorAccent));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activity_select_pin);
		// Binding must follow setContentView, since every view field is looked up in the inflated
		// layout.
		ButterKnife.bind(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		setTitle(getString(StringResourceIds.title_select_pin));

		bratevex = (BrateVex) getIntent().getSerializableExtra("intent_parameter_bratevex");
		existingGiroCards = (ArrayList<CardDetails>) getIntent().getSerializableExtra("intent_parameter_existing_girocards");

		cardList.setHasFixedSize(true);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		cardList.setLayoutManager(linearLayoutManager);

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(cardList.getContext(), linearLayoutManager.getOrientation());
		cardList.addItemDecoration(dividerItemDecoration);

		// Read before setupCardList so the restored scroll position is available when the adapter
		// is created.
		if (savedInstanceState != null)
		{
			listState = savedInstanceState.getParcelable(listStateKey);
		}

		initPresenter();
		setupCardList(existingGiroCards);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		presenter.attachView(this);
		// Resends the radio states right after attaching, so the presenter sees the choice
		// restored after rotation.
		onSelectionChanged();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Also kept in the field, matching the value just written to the bundle.
		listState = cardList.getLayoutManager().onSaveInstanceState();
		outState.putParcelable(listStateKey, listState);
	}

	@Override
	protected void onStop()
	{
		// Detached before super.onStop so the presenter stops calling into a view that is no
		// longer visible.
		presenter.detachView();
		super.onStop();
	}

	@OnClick(
	{R2.id.radio_selected_card, R2.id.radio_selected_letter, R2.id.next})
	public void onViewClicked(View view)
	{
		switch (view.getId())
		{
			// Both radio buttons go through the same handler, which reads both states.
			case R.id.radio_selected_card:
			case R.id.radio_selected_letter:
				onSelectionChanged();
				break;
			case R.id.next:
				presenter.openOrderDetails();
				break;
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		// This object is what getLastCustomNonConfigurationInstance returns in initPresenter after
		// a configuration change.
		return presenter;
	}

	@Override
	public Context getContext()
	{
		return this;
	}
}
