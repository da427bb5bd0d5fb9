/*
 * Binds the timetable header built from a DepartureCriteria. It shows the from and to airports,
 * the selected date as "EEE dd MMM yyyy" and the all-day text. A takeoff icon marks an outward
 * trip and a landing icon a return. Tapping either button sends the button id, the direction and
 * the date stored at bind time to the host activity, which must be a TimeTablesActivity.
 */
package com.dalvevex.androidapp.viewholders;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import com.solsafen.bkdroid.adapters.AbstractViewHolder;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.TimeTablesActivity;
import com.dalvevex.androidapp.helpers.DateHelper;
import com.dalvevex.androidapp.model.timetable.DepartureCriteria;

import java.util.Date;

public class TimeTableViewHeaderHolder extends
		AbstractViewHolder<Object>  implements View.OnClickListener {
	
	private Button mAllday;
	private Button mSelectedDate;
	private boolean outward;
	private Date mDate;
	
	@Override
	public void setContent(Resources resources, int position, Object  element) {
		// The element must be a DepartureCriteria; any other type makes this cast throw.
		DepartureCriteria d = (DepartureCriteria) element;
		get(R.id.mAirportFrom).setText(d.getAirportFrom());
		get(R.id.mAirportTo).setText(d.getAirportTo());
		// Kept in a field so onClick can send the date of the current bind.
		mDate = d.getSelectedDate();
		get(R.id.mSelectedDate).setText( DateHelper.getDateDisplay(mDate,"EEE dd MMM yyyy"));
		get(R.id.mAllday).setText(d.getAllday());
		
		mAllday = (Button) findViewById(R.id.mAllday);
		mSelectedDate = (Button) findViewById(R.id.mSelectedDate);

		// The direction and the listeners are set only when both buttons exist in the row. If
		// either is missing, outward keeps its earlier value.
		if (mAllday != null && mSelectedDate != null) {
			outward = d.isOutward();
			
			mAllday.setOnClickListener(this);
			mSelectedDate.setOnClickListener(this);
		}
		
		if (element instanceof DepartureCriteria) {
			if (d.isOutward()) {
				get(R.id.timetable_ico).setImageResource(R.drawable.ico_decollage);
			} else{
				get(R.id.timetable_ico).setImageResource(R.drawable.ico_atterissage);
			}
			
			
		}
	}

	@Override
	public void onClick(View v) {
		// Only the all-day and selected-date buttons are forwarded, and any other id is ignored.
		switch(v.getId()){
		case R.id.mAllday:
		case R.id.mSelectedDate:
			((TimeTablesActivity)getContext()).notificationFromWiewHolder(v.getId(), outward,mDate);
			break;
		}
	}
}
