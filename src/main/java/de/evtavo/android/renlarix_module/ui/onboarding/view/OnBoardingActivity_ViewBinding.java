/*
 * Connects OnBoardingActivity's fields and click handlers to views found by ID in the given root
 * view when the activity calls ButterKnife.bind. The skip, next and done views are each stored in
 * a field and also call the activity method of the same name when clicked. The pager and the radio
 * group are only stored. Each lookup is required, so a missing or wrongly typed view makes binding
 * fail with the quoted description.
 */
package de.evtavo.android.renlarix_module.ui.onboarding.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.resources3.ViewIds;

public class OnBoardingActivity_ViewBinding implements Unbinder {

	public OnBoardingActivity_ViewBinding(final OnBoardingActivity target, View source) {
		View view = Utils.findRequiredView(source, ViewIds.skip,
				"field 'skip' and method 'skip'");
		target.skip = Utils.castView(view, ViewIds.skip,
				"field 'skip'", Button.class);
		// DebouncingOnClickListener filters rapid repeated clicks before doClick runs.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.skip();
			}
		});
		view = Utils.findRequiredView(source, ViewIds.next,
				"field 'next' and method 'next'");
		target.next = Utils.castView(view, ViewIds.next,
				"field 'next'", ImageButton.class);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.next();
			}
		});
		view = Utils.findRequiredView(source, ViewIds.done,
				"field 'done' and method 'done'");
		target.done = Utils.castView(view, ViewIds.done,
				"field 'done'", Button.class);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.done();
			}
		});
		target.viewPager = Utils.findRequiredViewAsType(source, ViewIds.container,
				"field 'viewPager'", ViewPager.class);
		target.radioGroup = Utils.findRequiredViewAsType(source, ViewIds.page_group,
				"field 'radioGroup'", RadioGroup.class);
	}

	@Override
	public void unbind() {
	}

}
