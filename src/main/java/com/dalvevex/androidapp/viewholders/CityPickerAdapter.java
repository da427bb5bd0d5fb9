package com.dalvevex.androidapp.viewholders;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.model.routes.Airport;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class City picker adapter.
 * 
 * This class is responsible for the airport selection list and searching
 * airports.
 */
public class CityPickerAdapter extends ArrayAdapter<Airport> {

	/** The airports currently displayed. */
	private ArrayList<Airport> cityyList = new ArrayList<Airport>();

	/** The ArrayList of airports */
	private ArrayList<Airport> originalList;

	/** The Context. */
	private Context context;

	/** Filter object. */
	private CountryFilter filter;

	/** The search keyword. */
	private CharSequence constraintT;

	/** The empty view. */
	private TextView mCityPickerEmptyView;

	/**
	 * Instantiates a new city picker adapter.
	 * 
	 * @param context
	 *            the context
	 * @param textViewResourceId
	 *            the text view resource id
	 * @param cities
	 *            the cities
	 * @param cityPickerEmptyView
	 *            the view shown when no airport matches
	 */
	public CityPickerAdapter(Context context, int textViewResourceId,
			List<Airport> cities, TextView cityPickerEmptyView) {
		super(context, textViewResourceId, cities);
		// cityyList is what getView reads. originalList is a copy that filtering never changes,
		// and every search starts from it.
		cityyList.addAll(cities);
		originalList = new ArrayList<Airport>();
		originalList.addAll(cities);
		this.context = context;
		// Starts empty so getView can bold matches before any search has run.
		constraintT = "";
		this.mCityPickerEmptyView = cityPickerEmptyView;
	}

	@Override
	public Filter getFilter() {
		// Created once on first request and reused afterwards.
		if (filter == null) {
			filter = new CountryFilter();
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the views found earlier through its tag instead of inflating and
		// looking them up again.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(
					R.layout.fragment_boookflight_dialog_city_picker_listitem,
					parent, false);
			holder = new ViewHolder();
			holder.iataCode = (TextView) convertView
					.findViewById(R.id.iataCode);
			holder.country = (TextView) convertView.findViewById(R.id.country);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Airport airport = cityyList.get(position);

		if (airport != null) {
			holder.iataCode.setText(airport.getIataCode());

			// Uses the same name-to-value fallback as the filter, so the text shown matches the
			// text that was searched.
			String name = airport.getName();
			if (name == null) {
				name = airport.getValue();
			}
			DalvevexLog.i("------------------------",
					"-----------------------------" + name);

			// Bolds the current search term inside the name.
			SpannableString s = Utils.boldOccurrencesInString(name,
					constraintT.toString());
			holder.name.setText(s);

			String country = airport.getCountry().getName();
			if (country == null) {
				country = airport.getCountry().getValue();
			}
			holder.country.setText(country);
		}

		return convertView;
	}

	/**
	 * View holder.
	 * 
	 */
	private class ViewHolder {

		/** The airport iata code. */
		TextView iataCode;

		/** The name. */
		TextView name;

		/** The country. */
		TextView country;

	}

	/**
	 * Extends filter class.
	 * 
	 * This class is responsible for search works.
	 * 
	 */
	private class CountryFilter extends Filter {

		/**
		 * Filter runs this on a worker thread. constraintT is stored with the results in
		 * publishResults, on the UI thread where getView reads it.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching ignores case and checks prefixes of the name or the IATA code. For example,
			// "lu" matches both "LUX" and "Luxembourg".
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) {
				ArrayList<Airport> filteredItems = new ArrayList<Airport>();

				for (int i = 0, l = originalList.size(); i < l; i++) {
					Airport airport = originalList.get(i);
					String iata = airport.getIataCode().toLowerCase();
					String name = airport.getName();
					if (name == null) {
						name = airport.getValue();
					}
					name = name.toLowerCase();

					if (name.startsWith(constraint.toString())
							|| iata.startsWith(constraint.toString()))
						filteredItems.add(airport);
				}
				result.count = filteredItems.size();
				result.values = filteredItems;
			} else {
				// An empty search returns a fresh copy of the full list.
				ArrayList<Airport> filteredItems = new ArrayList<Airport>();
				filteredItems.addAll(originalList);
				result.count = filteredItems.size();
				result.values = filteredItems;
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Runs on the UI thread. The adapter's items are rebuilt from the result, and the
			// empty view is shown only when nothing matched.
			constraintT = constraint;
			cityyList = (ArrayList<Airport>) results.values;

			CityPickerAdapter.this.notifyDataSetChanged();
			clear();
			if (cityyList.size() > 0) {
				for (Airport airport : cityyList) {
					CityPickerAdapter.this.add(airport);
				}
			}
			CityPickerAdapter.this.notifyDataSetInvalidated();

			if (cityyList.isEmpty()) {
				mCityPickerEmptyView.setVisibility(View.VISIBLE);
			} else {
				mCityPickerEmptyView.setVisibility(View.GONE);
			}
		}

	}

}
