/*
 * Lets the user switch the app language between French, German and English. onCreateView checks
 * the button for the saved language, or for the device language if none is saved, and wires the
 * apply button. On apply, getSelectedLocale turns the checked button into a Locale. That Locale
 * becomes the JVM default and the resource configuration and is saved through
 * SharedPreferencesHelper. DataManager's routes, airports and alert are then reset and
 * BookFlightActivity is restarted.
 */
package com.dalvevex.androidapp.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.BookFlightActivity;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.managers.DataManager;

import java.util.Locale;

public class SettingsFragment extends AbstractFragment {


	private RadioButton mFr;
	private RadioButton mEn;
    private RadioButton mDe;
	private RadioGroup mSettingsrg;
	private Button mApply;
	/**
	 * Two-letter language codes from the country locales, e.g. "fr" for FRANCE. Only the language
	 * part is compared, so any French region matches.
	 */
	public static String FRENCH_LG = Locale.FRANCE.getLanguage();
	public static String ENGLISH_LG = Locale.UK.getLanguage();
	public static String DEUTCH_LG = Locale.GERMANY.getLanguage();


	public static SettingsFragment newInstance() {
		SettingsFragment fragment = new SettingsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		mApply = (Button) view.findViewById(R.id.apply);
		mSettingsrg = (RadioGroup) view.findViewById(R.id.settingsrg);
		mFr = (RadioButton) view.findViewById(R.id.fr);
		mEn = (RadioButton) view.findViewById(R.id.en);
        mDe = (RadioButton) view.findViewById(R.id.de);

		String defaultLang = SharedPreferencesHelper.getDefaultLang(getActivity());
		// An empty stored value means no language was saved yet, so the device language decides.
		if (defaultLang.equals("")) {
			defaultLang = Locale.getDefault().getLanguage();
		}

		if (defaultLang.equals(FRENCH_LG)) {
			mFr.setChecked(true);
		} else if (defaultLang.equals(DEUTCH_LG)) {
            mDe.setChecked(true);
        } else {
			mEn.setChecked(true);
		}

		mApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Configuration config = getActivity().getResources().getConfiguration();
				Locale selectedLocal = getSelectedLocale();
				// The default locale and the configuration both change before the language is
				// saved and the data reset, so later resource lookups use the new locale.
				Locale.setDefault(selectedLocal);
				config.locale = selectedLocal;
				getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
				SharedPreferencesHelper.setDefaultLang(getActivity(), selectedLocal.getLanguage());
				DataManager.getInstance().clearRoutes();
				DataManager.getInstance().populateAirportsData();
				DataManager.getInstance().clearAlert();

				Intent restart = new Intent(getActivity(), BookFlightActivity.class);
				// CLEAR_TOP closes every activity above an existing BookFlightActivity and
				// relaunches it, so the screens shown are created in the new language.
				restart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(restart);
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private Locale getSelectedLocale() {
		int selectedId = mSettingsrg.getCheckedRadioButtonId();
		RadioButton checkedlang = (RadioButton) mSettingsrg.findViewById(selectedId);
		// English is the result unless the French or German button is the checked one.
		Locale selected = Locale.UK;
		if (checkedlang.getId() == mFr.getId()) {
			selected = Locale.FRANCE;
		}else if(checkedlang.getId() == mDe.getId()){
            selected = Locale.GERMANY;
        }

		return selected;
	}
}
