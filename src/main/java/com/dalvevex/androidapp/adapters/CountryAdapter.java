/*
 * Adapts a list of Country objects for a spinner-style widget, showing each row either as the
 * country description or as its country code followed by the phone code. The display mode is fixed
 * at construction. It applies to both the closed view and the drop-down rows, and both are
 * centred.
 */
package com.dalvevex.androidapp.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.dalvevex.androidapp.model.profile.Country;

import java.util.List;

/**
 * Custom adapter for country list (allows to custom the view)
 * 
 */
public class CountryAdapter extends ArrayAdapter<Country> {

	private CountryDisplay mDisplayType;

	public CountryAdapter(Context context, int textViewResourceId, List<Country> objects,
			CountryDisplay displayType) {

		super(context, textViewResourceId, objects);

		this.mDisplayType = displayType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the row that ArrayAdapter builds from the resource id, so that layout must be a
		// TextView for this cast to hold.
		TextView v = (TextView) super.getView(position, convertView, parent);
		Country country = getItem(position);

		switch (mDisplayType) {
			case COUNTRY:
				v.setText(country.getDescription());
				break;

			case COUNTRY_CODE:
				// A country with code BE and phone code 32 shows as BE (+32).
				v.setText(country.getCountryCode() + " (+" + country.getPhoneCode() + ")");
				break;
		}

		v.setGravity(Gravity.CENTER);

		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		CheckedTextView v = (CheckedTextView) super.getDropDownView(position, convertView, parent);
		Country country = getItem(position);

		switch (mDisplayType) {
			case COUNTRY:
				v.setText(country.getDescription());
				break;

			case COUNTRY_CODE:
				v.setText(country.getCountryCode() + " (+" + country.getPhoneCode() + ")");
				break;
		}

		v.setGravity(Gravity.CENTER);

		return v;
	}

}
