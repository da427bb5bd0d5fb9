/*
 * Renders one day cell of the agenda calendar grid. The constructors inflate the cell layout and
 * keep its day label and background view, and updateCellWithDate repaints them from a date and a
 * set of display options. Each repaint first restores the normal colors, then applies the options
 * in a fixed order so that later rules override earlier ones, and finally marks today. The option
 * set is also stored through setOptions, so a click handler can read back how the cell was drawn.
 */
package com.dalvevex.androidapp.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.helpers.AgendaDayGridViewCellOption;
import com.dalvevex.androidapp.helpers.DateHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;

/**
 * View used as grid calendar cell in the Agenda view.
 */
public class AgendaDayGridViewCell extends RelativeLayout {
	/**
	 * Root returned by inflate; with this view as parent it is this layout itself, and the child
	 * lookups go through it.
	 */
	private View mView;
	private TextView mDayView;
	/**
	 * Options last assigned by the adapter; null until setOptions is first called.
	 */
	private EnumSet<AgendaDayGridViewCellOption> options;

	private View mBackgroundView;
	
	public AgendaDayGridViewCell(Context context) {
		super(context);
		initView(context);
	}

	public AgendaDayGridViewCell(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}

	public AgendaDayGridViewCell(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		initView(context);
	}
	
	/**
	 * Initiate the view object and its child views 
	 * @param context
	 */
	private void initView(Context context) {
		// Inflating with this as root attaches the layout's children here, so every constructor
		// runs this before any update touches the child views.
		mView = inflate(getContext(), R.layout.view_calendar_cell, this);				
		mDayView = (TextView) mView.findViewById(R.id.calendar_cell_day);
		mBackgroundView = mView.findViewById(R.id.calendar_cell_background);		
	}

	public EnumSet<AgendaDayGridViewCellOption> getOptions() {
		return options;
	}
	
	public void setOptions(EnumSet<AgendaDayGridViewCellOption> options) {
		this.options = options;
	}
	
	/**
	 * Update the current cell for the given date and specified display options
	 * @param date
	 * @param cellOptions
	 */
	public void updateCellWithDate(Date date, EnumSet<AgendaDayGridViewCellOption> cellOptions) {
		// The grid adapter recycles cells, so colors left over from an earlier date are cleared
		// before the new options are applied.
		resetThemeColors();
		
		Calendar gregorianCalendar = Calendar.getInstance();
		gregorianCalendar.setTime(date);		
		// Day of month in the default time zone, shown without padding, e.g. 7 for the seventh.
		int day = gregorianCalendar.get(Calendar.DATE);
		
		Resources r = getResources();
		
		if (cellOptions != null) {
			if (!(cellOptions.contains(AgendaDayGridViewCellOption.BAD_MONTH)) && cellOptions.contains(AgendaDayGridViewCellOption.DAY)) {
				String dayString = String.format("%d",day);
				mDayView.setText(dayString);
			}
			
			
			// Days outside the displayed month show no number, even when DAY is also present.
			if (cellOptions.contains(AgendaDayGridViewCellOption.BAD_MONTH)) {
			    mDayView.setText("");

			}
			
			// The past text color can still be replaced below by the selected or today color.
			if (cellOptions.contains(AgendaDayGridViewCellOption.IN_THE_PAST)) {
				mDayView.setTextColor(r.getColor(R.color.calendar_cell_day_text_past));
			}
			
			// The available background is shown only for in-month days that are not in the past.
			if (!(cellOptions.contains(AgendaDayGridViewCellOption.BAD_MONTH)) && !(cellOptions.contains(AgendaDayGridViewCellOption.IN_THE_PAST))) {
				if (cellOptions.contains(AgendaDayGridViewCellOption.AVAILABLE)) {
					mBackgroundView.setBackgroundColor(r.getColor(R.color.calendar_cell_day_background_available));
				}
			}
			if (cellOptions.contains(AgendaDayGridViewCellOption.UNAVAILABLE)) {
				// unavailable days keep the default look
			}
			
			if (!(cellOptions.contains(AgendaDayGridViewCellOption.BAD_MONTH))) {
				if (cellOptions.contains(AgendaDayGridViewCellOption.SELECTED_OUTBOUND)) {
					mBackgroundView.setBackgroundResource(R.drawable.img_calendar_select);
					mDayView.setTextColor(r.getColor(R.color.calendar_cell_day_text_selected));
				}			
			}
			
			// Applied after the outbound check and without the month test, so on a cell carrying
			// both selections the return look wins.
			if (cellOptions.contains(AgendaDayGridViewCellOption.SELECTED_RETURN)) {
				mBackgroundView.setBackgroundResource(R.drawable.img_calendar_select_return);
				mDayView.setTextColor(r.getColor(R.color.calendar_cell_day_text_selected));
			}					
		}
		
		// Today's color is set last so it replaces the normal or past color but never the selected
		// color; with null options it is not applied.
		if (DateHelper.isToday(date)) {
			if (cellOptions != null) {
				// a selected day keeps its selection colors
				if (!(cellOptions.contains(AgendaDayGridViewCellOption.SELECTED_OUTBOUND) || cellOptions.contains(AgendaDayGridViewCellOption.SELECTED_RETURN))) {
					mDayView.setTextColor(r.getColor(R.color.calendar_cell_day_text_today));
				}
			}
		}
	}	
	
	/**
	 * Reset theme colors to normal values
	 */
	private void resetThemeColors() {
		setBackgroundColor(Color.WHITE);
		Resources r = getResources();
		
		mDayView.setTextColor(r.getColor(R.color.calendar_cell_day_text_normal));
		mBackgroundView.setBackgroundColor(r.getColor(R.color.calendar_cell_day_background_normal));
	}
}
