/*
 * Drives the agenda month calendar. It fills a fixed weekday header, builds a grid of day cells
 * through an inner adapter, and lets the user step between months by tapping the arrow icons
 * beside the month title. The displayed month is held as mMonthFirstDay; moving months rewrites
 * it, and refreshGridView recomputes the grid's first and last dates, relabels the title and
 * redraws. Tapping a day writes the outbound or return date into the shared DataManager selection,
 * then the adapter redraws and an optional DateRefreshable, taken from the activity or fragment,
 * refreshes its labels. createGridView must run before any refresh because it creates the adapter.
 */
package com.dalvevex.androidapp.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.helpers.AgendaDayGridViewCellOption;
import com.dalvevex.androidapp.helpers.CalendarHelper;
import com.dalvevex.androidapp.helpers.DateHelper;
import com.dalvevex.androidapp.helpers.DateRefreshable;
import com.dalvevex.androidapp.helpers.DeviceHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.utils.DalvevexLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/**
 * Calendar layout used for the Agenda page.
 */
public class CalendarLayout {
	
	public static final String TAG = "CalendarLayout";
	
	/**
	 * Resource and display objects
	 */
	private ExpandableGridView mGridView;
	/**
	 * Resources of the parent activity, used for drawables and colors.
	 */
	private Resources mResources;	
	private final TextView calendarMonthTextView;
	private Drawable mPrevious;
	private Drawable mNext;
	
	/**
	 * Calendar object
	 */
	private Calendar mCalendar;
	/**
	 * Created once by createGridView; refreshGridView only changes its date bounds.
	 */
	private CalendarAdapter mCalendarAdapter;

	/**
	 * calendar state boolean (round trip or one way)
	 */
	private boolean mIsRoundTrip;
	
	/**
	 * calendar state options
	 */
	private boolean mIsDateSelectable = true;
	
	/**
	 * Outgoing date state variable
	 */
	public Date outgoingDate;
	/**
	 * CalendarLayout parent layout activity
	 */
	private Activity mParentActivity;
	/**
	 * Optional date update callback interface
	 */
	private DateRefreshable mDateRefreshable;
	
	/**
	 * Local state date of the fisrt day of the month to display
	 */
	private Date mMonthFirstDay;
	
	/**
	 * Calendar gridView constructor
	 * Constructor to use when an activity is provided (without the need to be a callback)
	 * @param rootView
	 * @param pActivity
	 * @param isRoundTrip
	 */
	public CalendarLayout(View rootView, Activity pActivity, boolean isRoundTrip) {
		// An activity implementing DateRefreshable becomes the listener; the fragment constructor
		// may replace it afterwards.
		if (pActivity instanceof DateRefreshable) {
			mDateRefreshable = (DateRefreshable) pActivity;
		}
		
		mParentActivity = pActivity;
		mIsRoundTrip = isRoundTrip;
		
		mResources = pActivity.getResources();		
		// Runs after mParentActivity and mResources are set, because the header adapter reads both
		// when it builds its cells.
		initStaticGridViewTitle(rootView);
		
		mGridView = (ExpandableGridView) rootView.findViewById(R.id.calendar_gridview);
		mGridView.setExpanded(true);
		
		calendarMonthTextView = (TextView) rootView.findViewById(R.id.calendar_current_month);
		mPrevious = mResources.getDrawable(R.drawable.ico_chevron_left);
		mNext = mResources.getDrawable(R.drawable.ico_chevron_right);
		// Both arrows are set first; createGridView then hides whichever one the displayed month
		// does not allow.
		calendarMonthTextView.setCompoundDrawablesWithIntrinsicBounds(mPrevious, null, mNext, null);
		calendarMonthTextView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				
				// Only the finger-up event triggers navigation, but every event, including taps
				// outside the arrows, is consumed by returning true.
				if(event.getAction() == MotionEvent.ACTION_UP) {
					 final int DRAWABLE_LEFT = 0;
			         final int DRAWABLE_RIGHT = 2;
			         // Entries follow getCompoundDrawables order (left, top, right, bottom); a
			         // null entry means that arrow is hidden for the current month.
			         Drawable[] currentDrawables = calendarMonthTextView.getCompoundDrawables();
			         // on Next month drawable existance
			         if (currentDrawables[DRAWABLE_RIGHT] != null
		            		 && event.getX() >= (calendarMonthTextView.getWidth() - calendarMonthTextView.getPaddingRight() - calendarMonthTextView.getPaddingLeft() - currentDrawables[DRAWABLE_RIGHT].getIntrinsicWidth())
	            		) {
			        	 // The forward zone starts at width minus both paddings minus icon width:
			        	 // with width 400, paddings of 10 and a 48 pixel icon, taps at x 332 or
			        	 // more go forward.
			        	 monthForward();
	            		 return true;
		             }
			         // on Previous month drawable existance
			         else if (currentDrawables[DRAWABLE_LEFT] != null
		            		 	&& event.getX() <= (calendarMonthTextView.getPaddingLeft() + calendarMonthTextView.getPaddingRight() + currentDrawables[DRAWABLE_LEFT].getIntrinsicWidth())
		            		 ) {
			        	 // The back zone ends at both paddings plus icon width, so the same
			        	 // numbers send taps at x 68 or less back.
			        	 monthBackward();
	            		 return true;	            		 
		             }

				}				
				return true;
			}
		});
		
		// The calendar opens on the month that contains today.
		mMonthFirstDay = CalendarHelper.getFirstDayOfMonth(new Date());
		createGridView();
	}
	
	/**
	 * Calendar gridView constructor
	 * Constructor to use when a fragment is provided (with the need to be a callback)
	 * @param rootView
	 * @param pFragment
	 * @param isRoundTrip
	 */
	public CalendarLayout(View rootView, Fragment pFragment, boolean isRoundTrip) {
		// The chained constructor has already built the grid, so only the listener changes here,
		// and only when the fragment implements DateRefreshable.
		this(rootView, pFragment.getActivity(), isRoundTrip);
		if(pFragment instanceof DateRefreshable){
			mDateRefreshable = (DateRefreshable) pFragment;
		}	
	}
	/**
	 * Refresh the current calendar gridView
	 */
	public void refreshGridView() {
		refreshNavMonthButtons();
		// First date shown in the grid, as computed by CalendarHelper; position 0 of the adapter
		// maps to it.
		Date monthFirstWeekDay = CalendarHelper.computeMonthFirstWeekDay(mMonthFirstDay);

		
		calendarMonthTextView.setText(DateHelper.getDateMMMMyyyyUppercase(mMonthFirstDay));
		
		
		mCalendar = Calendar.getInstance(Locale.getDefault());
		// mCalendar keeps the displayed month's last day; the click handler compares taps against
		// it to reject later dates.
		mCalendar.setTime(CalendarHelper.getLastDayOfMonth(mMonthFirstDay));
		Date monthLastDay = mCalendar.getTime();
		
		mCalendarAdapter.setFromFirstDay(monthFirstWeekDay);
		mCalendarAdapter.setCalendarEndDate(monthLastDay);
		
		// Cells are rebuilt through getView with the new bounds.
		mCalendarAdapter.notifyDataSetChanged();
		
		// use the refresh model when available
		if(mDateRefreshable != null) {
		
			// Lets the listener reload available dates for the new month; createGridView makes no
			// such call.
			mDateRefreshable.onRefreshCalendarAvailableDates();
		}	
	}
	
	/**
	 * Create the gridview in the calendar container view
	 */
	public void createGridView() {
		refreshNavMonthButtons();
		Date monthFirstWeekDay = CalendarHelper.computeMonthFirstWeekDay(mMonthFirstDay);
		 
		calendarMonthTextView.setText(DateHelper.getDateMMMMyyyyUppercase(mMonthFirstDay));
		
		
		mCalendar = Calendar.getInstance(Locale.getDefault());
		mCalendar.setTime(CalendarHelper.getLastDayOfMonth(mMonthFirstDay));
		
		// The adapter derives its cell count from these two dates.
		mCalendarAdapter = new CalendarAdapter(mParentActivity, monthFirstWeekDay, mCalendar.getTime());
		
		mGridView.setAdapter(mCalendarAdapter);
		
		// Only day cells are handled; any other view in the grid is ignored.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * react to a date cell selection
			 */
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view instanceof AgendaDayGridViewCell) {
					onCalendarDayViewClick((AgendaDayGridViewCell) view,position);
				}
			}
		});
	}
	
	/**
	 * Actions performed when selecting a specific day cell in the calendar
	 * @param view
	 * @param position
	 */
	private void onCalendarDayViewClick(AgendaDayGridViewCell view, int position) {
		EnumSet<AgendaDayGridViewCellOption> options = view.getOptions();
		Date dateAtPosition = CalendarHelper.getDateAtPosition(mMonthFirstDay, position);
		
		// Taps on dates outside the displayed month, on past dates or after the month's last day
		// are ignored without feedback.
		if(!(CalendarHelper.isSameMonth(mMonthFirstDay, dateAtPosition)) || 
				(CalendarHelper.isAPastDate(dateAtPosition)) || 
				(dateAtPosition.after(mCalendar.getTime()))) {
			return;
		}
		
		// When selection is disabled, a toast explains why and the selection is left unchanged.
		if (!mIsDateSelectable) {
			Toast.makeText(mParentActivity, R.string.home_page_airport_selection_message_text, Toast.LENGTH_LONG).show();
			return;
		}
		
		// current calendar for which departure or return date is selected
		DataManager.Selection sel = DataManager.getInstance().getCurrentDateSelection();
		// With no current selection mode, the tap does nothing.
		if (sel == null) {
			return;
		}
		
		// Unavailable days cannot be picked; the check reads the options stored on the cell when
		// it was drawn.
		if (!options.contains(AgendaDayGridViewCellOption.UNAVAILABLE)) {
			switch (sel) {
			case OUTBOUND:
				Date retDate = DataManager.getInstance().getSelectedReturnDate();
				if (retDate != null) {
					// An outbound date on or after the current return date clears the return date,
					// so the return never precedes the outbound.
					if (DateHelper.isSameDay(dateAtPosition, retDate) || dateAtPosition.after(retDate)) {
						DataManager.getInstance().setSelectedReturnDate(null);
					}
				}
				DataManager.getInstance().setSelectedOutboundDate(dateAtPosition);
				break;
			case RETURN:
				Date outDate = DataManager.getInstance().getSelectedOutboundDate();
				// With no outbound date, any return date is accepted.
				if (outDate == null) {
					DataManager.getInstance().setSelectedReturnDate( dateAtPosition);
				}
				if (outDate != null) {
					// Otherwise the return must be on or after the outbound, and an earlier tap
					// leaves the selection unchanged; equals compares exact instants, while the
					// outbound branch uses isSameDay.
					if (dateAtPosition.after(outDate) || dateAtPosition.equals(outDate)) {
						DataManager.getInstance().setSelectedReturnDate(dateAtPosition);
					}
				}
				break;
			default:
				return;
			}
			// Redraws so that the new selection options appear, then updates the listener's
			// labels.
			mCalendarAdapter.notifyDataSetChanged();
			refreshDatesLabel();
		}
	}
	
	/**
	 * Refresh the interface dates labels
	 */
	private void refreshDatesLabel() {
		// Both labels are refreshed on every change, because an outbound pick can clear the return
		// date.
		if(mDateRefreshable != null){
			mDateRefreshable.onRefreshOutbound();
			mDateRefreshable.onRefreshReturn();
		}	
	}

	private void monthBackward() {
		Calendar previousMonth = Calendar.getInstance(Locale.getDefault());
		previousMonth.setTime(mMonthFirstDay);
		// No lower bound is enforced here; going back is limited only by hiding the left arrow.
		previousMonth.add(Calendar.MONTH, -1);
		
		mMonthFirstDay = previousMonth.getTime();
		
		refreshGridView();
	}
	
	private void monthForward() {
		Calendar nextMonth = Calendar.getInstance(Locale.getDefault());
		nextMonth.setTime(mMonthFirstDay);
		// Going forward is likewise limited only by hiding the right arrow.
		nextMonth.add(Calendar.MONTH, 1);
		mMonthFirstDay = nextMonth.getTime();
		
		refreshGridView();
	}
	
	private void refreshNavMonthButtons() {
		// refresh navigation arrows state
		Calendar now = Calendar.getInstance(Locale.getDefault());
		
		//CURRENT MONTH ONLY AVAIL => no left honly
		int nbOfMOnthBetweenNowAndDisplayedMonth = CalendarHelper.computeNumberOfMonthsBetweenDates(now.getTime(), mMonthFirstDay);
		// When the helper counts zero months between now and the displayed month, only the forward
		// arrow is shown, so the user cannot go before the current month.
		if (nbOfMOnthBetweenNowAndDisplayedMonth == 0) {
			calendarMonthTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mNext, null);
		}
		else {//PREV and NEXT 
			// now moves one year ahead; when the displayed month reaches it, the forward arrow is
			// hidden, which keeps navigation within a year.
			now.add(Calendar.YEAR, 1);
			int nbOfMOnthBetweenMinusOneYearNowAndDisplayedMonth = CalendarHelper.computeNumberOfMonthsBetweenDates(mMonthFirstDay, now.getTime());
			if (nbOfMOnthBetweenMinusOneYearNowAndDisplayedMonth == 0) {
				// hide possibility to go in the future
				calendarMonthTextView.setCompoundDrawablesWithIntrinsicBounds(mPrevious, null, null, null);
			} else {
				calendarMonthTextView.setCompoundDrawablesWithIntrinsicBounds(mPrevious, null, mNext, null);
			}	
		}	
	}
	
	private void initStaticGridViewTitle(View rootView) {
		// Header row of seven weekday names, independent of the displayed month.
		GridView gv = (GridView) rootView.findViewById(R.id.calendar_title_gridview);
		gv.setAdapter(new BaseAdapter(){

			public int getCount() {
				return 7;
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = null;
				// New header cells are styled once; recycled ones keep that styling and only get
				// new text.
				if (convertView == null) {
					tv = new TextView(mParentActivity);
					
					tv.setTextColor(mResources.getColor(R.color.calendar_gridview_title_text));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					tv.setGravity(Gravity.CENTER);
					int padding = (int) DeviceHelper.convertPixelsToDp(20,mParentActivity);
					tv.setPadding(0, padding, 0, padding);
					
				} else if (convertView instanceof TextView) {
						tv = (TextView) convertView;
				}
				
				if (tv != null) {
					Calendar cal = Calendar.getInstance(Locale.getDefault());
					// Offsets from the locale's first day of week, so the header starts on that
					// day.
					cal.set(Calendar.DAY_OF_WEEK, position + cal.getFirstDayOfWeek());
					tv.setText(DateHelper.getDayNameInWeek(cal.getTime()).toUpperCase());
				}
				return tv;
			}
		});
	}

	public void setRoundTrip(boolean isRoundTrip) {
		this.mIsRoundTrip = isRoundTrip;
		// Leaving round trip clears any return date and redraws; switching to round trip only
		// records the flag.
		if (!isRoundTrip) {
			DataManager.getInstance().setSelectedReturnDate(null);
			mCalendarAdapter.notifyDataSetChanged();
		}
	}
	public CalendarAdapter getCalendarAdapter() {
		return mCalendarAdapter;
	}
	/**
	 * Allow date changes in the calendar or not
	 * @param mode whether the dates can be selected
	 */
	public void setDateSelectable(boolean mode){
		// Read by the click handler; when false, a tap only shows a toast.
		this.mIsDateSelectable = mode;
	}
	/**
	 * Calendar Adapter to populate the calendar grid
	 */
	public class CalendarAdapter extends BaseAdapter{

		/**
		 * First date of the grid, which is position 0.
		 */
		private Date fromFirstDay;
		/**
		 * Last day shown; it is included in the cell count.
		 */
		private Date available_range_end;
		/**
		 * Filtered dates handed to CalendarHelper.getCellOptions for every cell.
		 */
		private List<Date> availableDates;
		private Context mContext;
		
		public CalendarAdapter(Context context, Date availableRangeSince, Date availableRangeUntil) {
			fromFirstDay = availableRangeSince;
			available_range_end = availableRangeUntil;
			availableDates = new ArrayList<Date>();
			mContext = context;
		}
		
		public int getCount() {
			// Counts whole days between the bounds, rounded so that a 23 or 25 hour
			// daylight-saving day still counts as one, then adds one because both ends are shown;
			// e.g. April 27 to May 31 gives 34 plus 1, so 35 cells.
			int dif = (int) Math.round((available_range_end.getTime() - fromFirstDay.getTime()) / (float) (DateUtils.DAY_IN_MILLIS));
			return 1 + dif;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			AgendaDayGridViewCell customView = null;
			// A new cell is created when none is recycled; a recycled view of another type yields
			// null.
			if (convertView == null) {			
				customView = new AgendaDayGridViewCell(mContext);
			} else if (convertView instanceof AgendaDayGridViewCell) {
				customView = (AgendaDayGridViewCell) convertView;
			}
			
			if (customView != null) {
				Date dateAtPos = CalendarHelper.getDateAtPosition(fromFirstDay, position);
				DalvevexLog.d(TAG,	"date at position: " +  position + " : " + dateAtPos);
				// The options are also stored on the cell, so the click handler can check
				// availability without recomputing them.
				EnumSet<AgendaDayGridViewCellOption> options = CalendarHelper.getCellOptions(mMonthFirstDay, fromFirstDay, dateAtPos, position, availableDates, outgoingDate);
				customView.setOptions(options);
				
				customView.updateCellWithDate(dateAtPos, options);
			}
			return customView;
		}
		
		public void setFromFirstDay(Date firstDayOfWeek) {
			fromFirstDay = firstDayOfWeek;
			DalvevexLog.d(TAG, "calendar first date modified : " + firstDayOfWeek.toString());
		}
		public void setCalendarEndDate(Date calendarEndDate) {
			available_range_end = calendarEndDate;
			DalvevexLog.d(TAG, "calendar End date modified : " + calendarEndDate.toString());
		}
		public void setAvailableDates(List<Date> dateList) {
			availableDates.clear();
			for (Date availableDate : dateList) {
				// Keeps only dates strictly between the grid's first date and last day, so a date
				// equal to either bound is dropped; the grid is not redrawn here.
				if( availableDate.after(fromFirstDay) && available_range_end.after(availableDate)){
					availableDates.add(availableDate);
				}
			}		
		}
		
	}
	
}
