/*
 * Shows baggage rule categories. A click on one reports a page key and a screen name to the
 * hosting activity, which must implement OnBaggageRuleSelectListener. The URL argument given to
 * newInstance uses the same keys, and when the view is created it highlights the matching
 * category. Highlighting goes through updateView. It first resets every category to the plain look
 * with resetAll, then gives the chosen one a blue background, a shifted margin and the selected
 * state. The description link reports no selection and opens an external link message instead.
 */
package com.dalvevex.androidapp.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.helpers.WebViewHelper;
import com.dalvevex.androidapp.model.ScreenName;
import com.dalvevex.androidapp.utils.Utils;

public class BaggageRuleSelectionFragment extends AbstractFragment implements View.OnClickListener {

	private static final String FRAGMENT_TAG = BaggageRuleSelectionFragment.class
			.getCanonicalName();

	private static final String URL_EXTRA_KEY = FRAGMENT_TAG + ".url";
	private Button economy_class;
	private Button business_class;
	private Button animals;
	private Button dangerous_goods;
	private Button sport_equipement;
	private RelativeLayout baggage_assistance;
	private String url;
	private TextView descriptionpage;

	public static BaggageRuleSelectionFragment newInstance(String url) {
		BaggageRuleSelectionFragment fragment = new BaggageRuleSelectionFragment();
		Bundle args = new Bundle();
		args.putString(URL_EXTRA_KEY, url);
		fragment.setArguments(args);
		return fragment;
	}

	public BaggageRuleSelectionFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time when the host activity cannot receive selection callbacks,
			// since onClick calls the listener directly.
			mListener = (OnBaggageRuleSelectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_baggage_rule_selection, container, false);
		economy_class = (Button) v.findViewById(R.id.economy_class);
		business_class = (Button) v.findViewById(R.id.business_class);
		sport_equipement = (Button) v.findViewById(R.id.sport_equipement);
		animals = (Button) v.findViewById(R.id.animals);
		dangerous_goods = (Button) v.findViewById(R.id.dangerous_goods);
		descriptionpage = (TextView) v.findViewById(R.id.descriptionpage);
		baggage_assistance = (RelativeLayout) v.findViewById(R.id.baggage_assistance);

		economy_class.setOnClickListener(this);
		business_class.setOnClickListener(this);
		animals.setOnClickListener(this);
		dangerous_goods.setOnClickListener(this);
		baggage_assistance.setOnClickListener(this);
		sport_equipement.setOnClickListener(this);
		descriptionpage.setOnClickListener(this);
		return v;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Only a non-empty URL argument triggers highlighting. With no argument, every category
		// keeps the look given by the layout.
		if (getArguments() != null && getArguments().getString(URL_EXTRA_KEY) != null
				&& !getArguments().getString(URL_EXTRA_KEY).equals("")) {
			updateFromUrlValue(getArguments().getString(URL_EXTRA_KEY));
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the activity reference so the detached fragment does not hold on to it.
		mListener = null;
	}

	private OnBaggageRuleSelectListener mListener;

	@Override
	public void onClick(View view) {
		String clickedValue = "";
		String screenclicked = "";
		switch (view.getId()) {
			case R.id.economy_class: {
				clickedValue = "economy.mtch";
				screenclicked = ScreenName.ECONOMY_CLASS.toString();
				break;
			}

			case R.id.business_class: {
				clickedValue = "business.mtch";
				screenclicked = ScreenName.BUSINESS_CLASS.toString();
				break;
			}

			case R.id.animals: {
				clickedValue = "animals.mtch";
				screenclicked = ScreenName.ANIMALS.toString();
				break;
			}
			case R.id.dangerous_goods: {
				clickedValue = "dangerous_good.mtch";
				screenclicked = ScreenName.DANGEROUS_GOOD.toString();
				break;
			}
			case R.id.descriptionpage: {
				// Opens the detailed luggage description link through WebViewHelper and returns
				// before the listener call, so this view reports no selection.
				String urlvalue = getActivity().getResources().getString(R.string.luggage_detailed_desc_link);
				WebViewHelper.showExtRedirectMessage(getActivity(), urlvalue, false);
				return;

			}
			case R.id.baggage_assistance: {
				clickedValue = "luggage_assistance.mtch";
				screenclicked = ScreenName.DALVEVEX_ASSISTANCE.toString();
				break;
			}
			case R.id.sport_equipement: {
				clickedValue = "sports.mtch";
				screenclicked = ScreenName.SPORTS_EQUIPMENT.toString();
				break;
			}
		}

		// The key sent here is the same one updateFromUrlValue recognises, so passing it back as
		// the URL argument highlights the same button.
		mListener.onBaggageRuleSelectListener(clickedValue, screenclicked);
	}

	public interface OnBaggageRuleSelectListener {

		public void onBaggageRuleSelectListener(String clickedValue, String screenclicked);
	}

	/**
	 * Maps a page key back to its button id; for example, sports.mtch selects sport_equipement.
	 * Any unknown key clears every highlight instead.
	 */
	public void updateFromUrlValue(String url) {
		if (url.equals("economy.mtch")) {
			updateView(R.id.economy_class);
		} else if (url.equals("business.mtch")) {
			updateView(R.id.business_class);
		} else if (url.equals("animals.mtch")) {
			updateView(R.id.animals);
		} else if (url.equals("dangerous_good.mtch")) {
			updateView(R.id.dangerous_goods);
		} else if (url.equals("luggage_assistance.mtch")) {
			updateView(R.id.baggage_assistance);
		} else if (url.equals("sports.mtch")) {
			updateView(R.id.sport_equipement);
		} else {
			resetAll();
		}
	}

	private void updateView(int id) {
		// Skipped until the fragment is attached and has a view, since the lookups and resources
		// below need both.
		if (isAdded() && getView() != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			int paddingRightLeft = Utils.dpToPx(getActivity(), 10);
			// Resetting first leaves only one category highlighted.
			resetAll();
			View view = getView().findViewById(id);
			// The selected item gets the 10-unit value from Utils.dpToPx as its left and bottom
			// margin, while resetAll puts it on the right and bottom, so the selected button
			// shifts sideways.
			params.setMargins(paddingRightLeft, 0, 0, paddingRightLeft);
			view.setLayoutParams(params);
			view.setSelected(true);
			getView().findViewById(id).setBackgroundColor(getResources().getColor(
					R.color.blue));

			// The assistance item is a layout rather than a button, so its caption text view is
			// recoloured white separately against the blue background.
			if (id == R.id.baggage_assistance)
				((TextView) getView().findViewById(R.id.baggage_assistance_toptxt))
						.setTextColor(Color.WHITE);
		}

	}

	private void resetAll() {

		// One LayoutParams instance with right and bottom margins is shared by all six category
		// views.
		int paddingRightLeft = Utils.dpToPx(getActivity(), 10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, paddingRightLeft, paddingRightLeft);

		resetView(R.id.economy_class, params);
		resetView(R.id.business_class, params);
		resetView(R.id.animals, params);
		resetView(R.id.dangerous_goods, params);
		resetView(R.id.baggage_assistance, params);
		resetView(R.id.sport_equipement, params);
	}

	/**
	 * Restores the unselected look: white background, selected state cleared and, for the
	 * assistance item, a dark holo blue caption.
	 */
	private void resetView(int id, LinearLayout.LayoutParams params) {
		if (getView() != null) {
			View view = getView().findViewById(id);
			view.setLayoutParams(params);
			getView().findViewById(id).setBackgroundColor(Color.WHITE);
			if (id == R.id.baggage_assistance)
				((TextView) getView().findViewById(R.id.baggage_assistance_toptxt))
						.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));

			view.setSelected(false);
		}
	}

}
