/*
 * Shows one onboarding page whose layout ID is kept in the fragment arguments, so the same page
 * can be rebuilt when the fragment is recreated.
 */
package de.evtavo.android.renlarix_module.ui.onboarding.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class OnBoardingPageFragment extends Fragment {

	public static OnBoardingPageFragment newInstance(int layoutResId) {
		OnBoardingPageFragment fragment = new OnBoardingPageFragment();

		Bundle args = new Bundle(1);
		args.putInt("LAYOUT_ID", layoutResId);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// requireArguments throws if the fragment was not created through newInstance;
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container.
		return inflater.inflate(requireArguments().getInt("LAYOUT_ID"), container, false);
	}
}
