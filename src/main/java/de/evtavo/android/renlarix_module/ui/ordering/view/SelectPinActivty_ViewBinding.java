/*
 * Connects SelectPinActivty's view fields and click handler to the inflated layout. Each field is
 * found by id in the source view and cast to its declared type; a missing view or a wrong type
 * fails with a message naming the field. The two radio buttons and the next button get debouncing
 * click listeners that all forward to onViewClicked. It must be built after the activity's content
 * view is set, and unbind does nothing.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class SelectPinActivty_ViewBinding implements Unbinder
{
	public SelectPinActivty_ViewBinding(final SelectPinActivty target, View source)
	{
		// findRequiredView throws with the given description when the id is absent from the
		// layout.
		View radioSelectedCardView = Utils.findRequiredView(source, ViewIds.radio_selected_card, "field 'radioSelectedCard' and method 'onViewClicked'");
		target.radioSelectedCard = Utils.castView(radioSelectedCardView, ViewIds.radio_selected_card, "field 'radioSelectedCard'", RadioButton.class);
		// The debouncing listener ignores a click that arrives while a previous one is still being
		// handled, so a quick double tap reaches onViewClicked once.
		radioSelectedCardView.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onViewClicked(clickedView);
			}
		});
		View radioSelectedLetterView = Utils.findRequiredView(source, ViewIds.radio_selected_letter, "field 'radioSelectedLetter' and method 'onViewClicked'");
		target.radioSelectedLetter = Utils.castView(radioSelectedLetterView, ViewIds.radio_selected_letter, "field 'radioSelectedLetter'", RadioButton.class);
		radioSelectedLetterView.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onViewClicked(clickedView);
			}
		});
		target.pinSelectDescription = Utils.findRequiredViewAsType(source, ViewIds.pin_select_description, "field 'pinSelectDescription'", TextView.class);
		target.letterImage = Utils.findRequiredViewAsType(source, ViewIds.letter_image, "field 'letterImage'", ImageView.class);
		target.cardList = Utils.findRequiredViewAsType(source, ViewIds.card_list, "field 'cardList'", RecyclerView.class);
		target.pinHint = Utils.findRequiredViewAsType(source, ViewIds.pin_hint, "field 'pinHint'", TextView.class);
		View nextView = Utils.findRequiredView(source, ViewIds.next, "field 'next' and method 'onViewClicked'");
		target.next = Utils.castView(nextView, ViewIds.next, "field 'next'", Button.class);
		nextView.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onViewClicked(clickedView);
			}
		});
	}

	/**
	 * Left empty, so fields and listeners stay in place once bound.
	 */
	@Override
	public void unbind() {
	}
}
