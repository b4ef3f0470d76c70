/*
 * Binds the required add_new_card view so that a click calls AddNewCardActivity.addNewCard through
 * a debouncing listener; no fields are set.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class AddNewCardActivity_ViewBinding implements Unbinder {

	public AddNewCardActivity_ViewBinding(final AddNewCardActivity target, View source) {
		View view = Utils.findRequiredView(source, ViewIds.add_new_card,
				"method 'addNewCard'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.addNewCard();
			}
		});
	}

	@Override
	public void unbind() {
	}

}
