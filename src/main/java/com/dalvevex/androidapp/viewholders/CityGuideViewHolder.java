/*
 * Binds a City to a row of the city guide list. The city's label and picture names are looked up
 * as string and drawable resources in the app package. Tapping the image, the download text or the
 * name all start the same guide download. The download passes the lowercased destination parameter
 * and the device language to the host activity. It does nothing unless that host is an
 * AbstractDrawerActivity.
 */
package com.dalvevex.androidapp.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsafen.bkdroid.adapters.AbstractViewHolder;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.AbstractDrawerActivity;
import com.dalvevex.androidapp.model.cityguide.City;
import com.dalvevex.androidapp.utils.DalvevexLog;

import java.util.Locale;

public class CityGuideViewHolder extends AbstractViewHolder<City> {

	/** Class logger tag */
	private static final String TAG = "CityGuideViewHolder";

	@Override
	public void setContent(Resources resources, int position, final City city) {

		// getIdentifier looks the label name up among the app's string resources and returns 0
		// when no resource has that name.
		int id = resources.getIdentifier(city.getLabelId(),
				"string", getContext()
						.getApplicationContext().getPackageName());

		// With no matching string resource, the raw destination parameter is shown as the city
		// name, so a city without a label resource still shows some text.
		if (id == 0) {
			get(R.id.city_name).setText(city.getDestParam());

		} else {
			get(R.id.city_name).setText(id);
		}
		int picture_id = resources.getIdentifier(city.getPictureId(),
				"drawable", getContext()
						.getApplicationContext().getPackageName());
		ImageView data = (ImageView) get(R.id.city_img).getView();
		data.setImageResource(picture_id);

		// All three listeners capture the city of this bind, and they are set again on every call,
		// so a recycled row never keeps a listener for an earlier city.
		data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadCityGuide(city);
			}
		});

		TextView download = (TextView) get(R.id.city_guide_download).getView();
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadCityGuide(city);
			}
		});

		get(R.id.city_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadCityGuide(city);
			}
		});

	}

	/**
	 * Handles the listener and downloads the city guide
	 * 
	 * @param city
	 *            the city whose guide is requested
	 */
	private void downloadCityGuide(City city) {
		String destParam = city.getDestParam();
		// The language of the default locale, for example "fr", is what gets passed on.
		String language = Locale.getDefault().getLanguage();
		DalvevexLog.i(TAG, "Device Language : " + language);
		Context context = getContext();
		// Only a drawer activity host receives the request. In any other context the language is
		// logged and the tap has no further effect.
		if (context instanceof AbstractDrawerActivity) {
			((AbstractDrawerActivity) context).handleFileDownload(
					destParam.toLowerCase(), language);
		}
	}
}
