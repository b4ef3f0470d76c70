/*
 * Binds the required list and description views of CardListActivity into its fields; a missing or
 * wrongly typed view makes binding fail with the quoted field name.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class CardListActivity_ViewBinding implements Unbinder {

	public CardListActivity_ViewBinding(CardListActivity target, View source) {
		target.listView = Utils.findRequiredViewAsType(source, ViewIds.giro_account_list,
				"field 'listView'", RecyclerView.class);
		target.description = Utils.findRequiredViewAsType(source, ViewIds.description,
                                "field 'description'", TextView.class);
	}

	@Override
	public void unbind() {
	}

}
