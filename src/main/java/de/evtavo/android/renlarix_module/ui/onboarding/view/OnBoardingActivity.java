/*
 * Runs a swipeable series of full-screen pages, each inflated from a layout ID in the array passed
 * through createIntent, or from onboardingLayouts when none is passed. A ViewPager shows the pages
 * through the inner adapter, and a RadioGroup holds one dot per page. Page changes go to the
 * PageSwitcher presenter, which receives this activity as its Target, while checking a dot moves
 * the pager to that page. showPage offers Skip and Next before the last page and Done on it. Skip
 * and Done both finish with RESULT_OK, and Back steps one page back before it leaves the activity.
 */
package de.evtavo.android.renlarix_module.ui.onboarding.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.evtavo.android.renlarix_module.R;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.ui.MenuNavigator;
import de.evtavo.android.renlarix_module.ui.pager.PageSwitcher;

import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;

public class OnBoardingActivity extends AppCompatActivity implements PageSwitcher.Target,
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Single-page set: its only page is also the last, so Done shows at once and no dots are
	 * created.
	 */
	public static final int[] whatsNewLayouts = {LayoutIds.fragment_whats_new_screen};
	public static final int[] onboardingLayouts = {LayoutIds.fragment_onboarding_introduction,
			LayoutIds.fragment_onboarding_payment,
			LayoutIds.fragment_onboarding_cdcvm,
			LayoutIds.fragment_onboarding_pin_uebernehmen,
			LayoutIds.fragment_onboarding_expresspayment,
			LayoutIds.fragment_onboarding_security};
	private OnBoardingPagerAdapter pagerAdapter;
	@BindView(R.id.skip)
	Button skip;
	@BindView(R.id.next)
	ImageButton next;
	@BindView(R.id.done)
	Button done;
	@BindView(R.id.container)
	ViewPager viewPager;
	@BindView(R.id.page_group)
	RadioGroup radioGroup;
	private PageSwitcher presenter;
	private int[] fragmentLayouts;

	/**
	 * A null fragmentLayouts array reads back as null in onCreate, which then falls back to
	 * onboardingLayouts.
	 */
	public static Intent createIntent(Context packageContext, String title, int[] fragmentLayouts) {
		Intent intent = new Intent(packageContext, OnBoardingActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("fragment_layout", fragmentLayouts);
		return intent;
	}

	@Override
	public void showPage(int pageNumber) {
		// With the six onboarding layouts, pages 0 to 4 take this branch and page 5 shows only
		// Done.
		if (pageNumber < fragmentLayouts.length - 1) {
			skip.setVisibility(View.VISIBLE);
			next.setVisibility(View.VISIBLE);
			done.setVisibility(View.GONE);
		} else {
			skip.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
			done.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up uses the same page-by-page back logic as the hardware back key.
		onBackPressed();
		return true;
	}

	@Override
	public void onPageSelected(int page) {
		// Every page change, whether swiped or set through setCurrentItem, is forwarded to the
		// presenter, which can call back showPage and highlightPage.
		presenter.select(page);
	}

	@OnClick
	void done() {
		finishWithResult();
	}

	/**
	 * Done and Skip both end here, so the caller sees RESULT_OK either way.
	 */
	private void finishWithResult() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void highlightPage(int page) {
		// Dot i stands for page i, so the page number indexes the group's children directly.
		int buttonId = radioGroup.getChildAt(page).getId();
		radioGroup.check(buttonId);
	}

	@OnClick
	void next() {
		viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
	}

	@Override
	public void onBackPressed() {
		// Only on the first page does Back leave the activity; on any later page it moves one page
		// back.
		if (viewPager.getCurrentItem() > 0) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// The checked button's position in the group is its page number, and the pager scrolls
		// there smoothly.
		RadioButton button = group.findViewById(id);
		int prevIndex = group.indexOfChild(button);
		viewPager.setCurrentItem(prevIndex, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_onboarding);
		ButterKnife.bind(this);

		fragmentLayouts = getIntent().getIntArrayExtra("fragment_layout");
		if (fragmentLayouts == null) {
			// no pages passed in: show the regular onboarding pages
			fragmentLayouts = onboardingLayouts;
		}
		setTitle(getIntent().getStringExtra("title"));

		// fragmentLayouts is assigned above before the adapter is set, because getCount and
		// getItem read it.
		pagerAdapter = new OnBoardingPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		presenter = new PageSwitcher(this);

		// Dots are added only for two or more pages. RadioGroup gives each added child without an
		// ID a generated one, which getId and check need; the first dot is checked to match page
		// 0.
		if (fragmentLayouts.length > 1) {
			for (int i = 0; i < fragmentLayouts.length; ++i) {
				radioGroup.addView(new RadioButton(this));
				if (i == 0) {
					int buttonId = radioGroup.getChildAt(i).getId();
					radioGroup.check(buttonId);
				}
			}
		}
		// The listeners are attached after the first dot is checked, so that initial check does
		// not reach onCheckedChanged and move the pager.
		radioGroup.setOnCheckedChangeListener(this);
		viewPager.addOnPageChangeListener(this);
		// Sets the buttons for page 0 directly instead of waiting for a page change.
		showPage(0);

		updateSkipButton();
	}

	/**
	 * When the stored preference says onboarding need not be shown, Skip is relabelled with the
	 * cancel text; otherwise it keeps its layout text.
	 */
	private void updateSkipButton() {
		AppPreferences appPreferences = new AppPreferences(this);
		boolean showOnboarding = appPreferences.getShowOnBoarding();

		if (!showOnboarding) {
			skip.setText(getText(StringResourceIds.cancel));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuNavigator.handleMenuItem(this, item);
	}

	@OnClick
	void skip() {
		finishWithResult();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Inner adapter that reads the activity's fragmentLayouts, so the page count and the pages
	 * follow that array; each position yields a fragment that inflates the layout at that
	 * position.
	 */
	public class OnBoardingPagerAdapter extends FragmentPagerAdapter {

		public OnBoardingPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragmentLayouts.length;
		}

		@Override
		public Fragment getItem(int position) {
			return OnBoardingPageFragment.newInstance(fragmentLayouts[position]);
		}
	}
}
