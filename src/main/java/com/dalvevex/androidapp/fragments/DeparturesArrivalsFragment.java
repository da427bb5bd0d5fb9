/*
 * Shows flights departing from or arriving at a destination for today or tomorrow, loads them over
 * the network, and lets the user narrow them to an hour slot. The choice is held in two flags,
 * selectedDeparture and mSelectedToday. onActivityCreated takes them from the arguments or the
 * saved state, and onClick changes them afterwards. Each change calls reloadList, which builds a
 * dated URL, cancels earlier requests under the class-name tag and sends a new one. Its success
 * listener stores the reply and refills the departures list that backs the adapter. filterList
 * rebuilds that same list from the stored reply, keeping only rows whose scheduled hour falls in
 * the chosen slot. The host must be a DeparturesArrivalsActivity that implements
 * OnDaySelectionFromFragment.
 */
package com.dalvevex.androidapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solsafen.bkdroid.adapters.EfficientListAdapter;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.DeparturesArrivalsActivity;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.helpers.GoogleTagManagerHelper;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.departures.Arrival;
import com.dalvevex.androidapp.model.departures.Arrivals;
import com.dalvevex.androidapp.model.departures.Departure;
import com.dalvevex.androidapp.model.departures.Departures;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.Utils;
import com.dalvevex.androidapp.viewholders.DeparturesArrivalsViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DeparturesArrivalsFragment extends AbstractFragment implements
        View.OnClickListener {

    /**
     * The bundle keys below are prefixed with this canonical class name, which keeps them apart
     * from keys of other classes in the same bundle.
     */
    public static final String FRAGMENT_TAG = DeparturesArrivalsFragment.class
            .getCanonicalName();

    public final static String SELECTED_DEPARTURE_BUNDLE_KEY = FRAGMENT_TAG + ".selectedDeparture";

    public final static String SELECTED_TODAY_BUNDLE_KEY = FRAGMENT_TAG + ".mSelectedToday";

    /**
     * Set in onAttach from the host activity; onClick calls it when the all-day button is tapped.
     */
    private DeparturesArrivalsFragment.OnDaySelectionFromFragment mCallback;

    /**
     * The adapter is built over this exact list, so reloadList and filterList clear and refill it
     * in place and then notify the adapter instead of replacing it.
     */
    private List<Object> departures;

    private ListView listview;

    private ImageView dep_arr_icon;

    /**
     * True requests departures and false requests arrivals; together with mSelectedToday it
     * chooses the URL and date in reloadList.
     */
    private boolean selectedDeparture;

    private boolean mSelectedToday = true;

    private Button allday;

    private RadioButton today, tommorow;

    private ListAdapter adapter;

    private LinearLayout arrivalLl, departureLl;

    private TextView departureSublabel, departurelabel, arrivalLabel,
            arrivalSublabel;

    private RadioButton arrivalBtn, departureBtn;

    private String url;

    /**
     * Both hold the last successful reply, a Departures or an Arrivals object, and stay null until
     * the first reply arrives.
     */
    private Object originalList,temporraryList;

    private TextView departureArrivalTitl;

    private TextView departure_arrival_label;

    /**
     * onActivityCreated reads these arguments back only when there is no saved state.
     */
    public static DeparturesArrivalsFragment newInstance(
            boolean selectedDeparture, boolean selectedToday) {
        DeparturesArrivalsFragment fragment = new DeparturesArrivalsFragment();
        Bundle args = new Bundle();
        args.putBoolean(SELECTED_DEPARTURE_BUNDLE_KEY, selectedDeparture);
        args.putBoolean(SELECTED_TODAY_BUNDLE_KEY, selectedToday);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Some views exist only in some layouts, so any lookup below may return null, and each
     * listener registration checks for that first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_departures_arrivals, container, false);

        listview = (ListView) rootView
                .findViewById(R.id.listview_departures_arrivals);
        // layouts without the button selector get it as a list header
        if(rootView.findViewById(R.id.buttonselector_layout) == null)
        {
	    	View headerView = View.inflate(getActivity(), R.layout.fragment_departures_arrivals_header, null);
	    	listview.addHeaderView(headerView);
        }
        arrivalLl = (LinearLayout) rootView.findViewById(R.id.arrival_ll);
        departureLl = (LinearLayout) rootView.findViewById(R.id.departure_ll);

        departureSublabel = (TextView) rootView
                .findViewById(R.id.departuresublabel);
        departurelabel = (TextView) rootView
                .findViewById(R.id.departurelabel);

        arrivalLabel = (TextView) rootView.findViewById(R.id.arrivallabel);
        arrivalSublabel = (TextView) rootView
                .findViewById(R.id.arrivalsublabel);
        
        arrivalBtn = (RadioButton) rootView.findViewById(R.id.arrival_btn);
        departureBtn = (RadioButton) rootView.findViewById(R.id.departure_btn);
        
        today = (RadioButton) rootView.findViewById(R.id.today);
        tommorow = (RadioButton) rootView.findViewById(R.id.tommorow);
        allday = (Button) rootView.findViewById(R.id.allday);
        departureArrivalTitl = (TextView) rootView.findViewById(R.id.departure_arrival_title);
        departure_arrival_label = (TextView) rootView.findViewById(R.id.departure_arrival_label);

        // The tab pair gets listeners only when both tabs were found, so clicks that recolor both
        // tabs never reach a null view.
        if ((arrivalLl != null) && (departureLl != null)) {
            arrivalLl.setOnClickListener(this);
            departureLl.setOnClickListener(this);
        }

        if ((arrivalBtn != null) && (departureBtn != null)) {
            arrivalBtn.setOnClickListener(this);
            departureBtn.setOnClickListener(this);
        }
        if (today != null) {
            today.setOnClickListener(this);
            // Both day labels are formatted once, when the view is created, using the default
            // locale and time zone.
            today.setText(getTodayDateInStringFormat());
        }

        if (tommorow != null) {
            tommorow.setOnClickListener(this);
            tommorow.setText(getTommorowDateInStringFormat());
        }

        if(allday != null)
        {
        	allday.setOnClickListener(this);
        }
        
        dep_arr_icon = (ImageView) rootView.findViewById(R.id.dep_arr_icon);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated fragment takes back the user's last choice from its saved state, a new one
        // takes the arguments. Either overwrites anything the setters stored before this point. A
        // missing key reads as false, so mSelectedToday's default of true is lost unless
        // newInstance was used.
        Bundle selection = savedInstanceState != null ? savedInstanceState : getArguments();
        selectedDeparture = selection.getBoolean(
                SELECTED_DEPARTURE_BUNDLE_KEY);
        mSelectedToday = selection.getBoolean(
                SELECTED_TODAY_BUNDLE_KEY);
        // The first reloadList below fills this list, and DeparturesArrivalsViewHolder binds its
        // rows.
        departures = new ArrayList<Object>();
        adapter = new EfficientListAdapter<Object>(getActivity(),
                R.layout.fragment_departures_arrivals_list_item,
                DeparturesArrivalsViewHolder.class, departures);

        reloadList();
    }

    /**
     * Shows the host's progress dialog before anything else, and the listener hides it on both
     * success and error. The casts of getActivity() require the host to be a
     * DeparturesArrivalsActivity.
     */
    public void reloadList() {
        ((DeparturesArrivalsActivity) getActivity())
                .showProgressDialogFragment();

        ResponseListener<Object> listener = new ResponseListener<Object>() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResponseSuccess(Request<Object> request,
                    final Object responseObject) {
                // The raw reply is kept so that filterList can rebuild the rows for another slot
                // without sending a new request.
                originalList  = responseObject;
            	temporraryList  = responseObject;
            	departures.clear();
                if (responseObject instanceof Departures) {
                    final List<Departure> newDepartures = ((Departures) responseObject)
                            .getDepartures();
                    departures.addAll(newDepartures);
                } else {
                    // Any reply that is not Departures is cast to Arrivals, so a reply of any
                    // other type would throw ClassCastException. Arrivals also exposes its rows
                    // through getDepartures.
                    final List<Arrival> newDepartures = ((Arrivals) responseObject)
                            .getDepartures();
                    departures.addAll(newDepartures);
                }
                ((ArrayAdapter<Object>) adapter).notifyDataSetChanged();
                listview.setAdapter(adapter);
                ((DeparturesArrivalsActivity) getActivity())
                        .hideProgressDialogFragment();
            }

            @Override
            public void onResponseError(Request<Object> request,
                    VolleyError error) {
                ((DeparturesArrivalsActivity) getActivity())
                        .hideProgressDialogFragment();
                // On failure the list keeps its previous rows, and the error only appears as a
                // toast.
                final ErrorBody errorBody = ErrorHelper.manageError(error);
                ErrorHelper.showToastError(getActivity(), errorBody);
            }
        };

        if (getActivity() != null) {
            // A load still running for the earlier choice is dropped, so its late reply cannot
            // replace this one's.
            RequestManager.getInstance().cancelTaggedRequests(
                    DeparturesArrivalsFragment.class.getName());
            // The URL template receives the yyyy-MM-dd date of the selected day.
            if (selectedDeparture) {
                url = String.format(Constants.FLIGHTS_DEPARTURES_URL,
                        getSelectedDateInStringFormat());
                RequestManager.getInstance().sendGetDepartures(listener,
                        DeparturesArrivalsFragment.class.getName(), url);
            } else {
                url = String.format(Constants.FLIGHTS_ARRIVALS_URL,
                        getSelectedDateInStringFormat());
                RequestManager.getInstance().sendGetArrivals(listener,
                        DeparturesArrivalsFragment.class.getName(), url);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These use the same keys as the arguments, so onActivityCreated reads either bundle the
        // same way.
        outState.putBoolean(SELECTED_DEPARTURE_BUNDLE_KEY, selectedDeparture);
        outState.putBoolean(SELECTED_TODAY_BUNDLE_KEY, mSelectedToday);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels pending loads under the tag that reloadList uses, because the listener's
        // callbacks call getActivity(), which returns null after detaching.
        RequestManager.getInstance().cancelTaggedRequests(
                DeparturesArrivalsFragment.class.getName());
    }

    public boolean isSelectedDeparture() {
        return selectedDeparture;
    }

    /**
     * Both setters only store the flag and do not reload the list. A value set before
     * onActivityCreated is overwritten there.
     */
    public void setSelectedDeparture(boolean selectedDeparture) {
        this.selectedDeparture = selectedDeparture;
    }

    public boolean isSelectedToday() {
        return mSelectedToday;
    }

    public void setSelectedToday(boolean selectedToday) {
        this.mSelectedToday = selectedToday;
    }

    /**
     * Gives today or tomorrow as yyyy-MM-dd in the device's default time zone, to fill the request
     * URL, always with ASCII digits. Calendar.add rolls over month and year ends.
     */
    private String getSelectedDateInStringFormat() {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date todaysDate = new Date();

        if (!mSelectedToday) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.add(Calendar.DATE, 1);
            todaysDate = calendar.getTime();
        }
        return s.format(todaysDate);
    }

    /**
     * @return String of Today date in Format = "EEE dd MMM yyyy"
     */
    private String getTodayDateInStringFormat() {
        // Uses the default locale, so day and month names follow the device language, unlike the
        // Locale.US formatter used for the URL.
        SimpleDateFormat s = new SimpleDateFormat("EEE dd MMM yyyy");
        return s.format(new Date());
    }

    private String getTommorowDateInStringFormat() {
        SimpleDateFormat s = new SimpleDateFormat("EEE dd MMM yyyy");
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DATE, 1);
        return s.format(calendar.getTime());
    }

    /**
     * There are two kinds of selector. The arrival_ll and departure_ll tabs recolor their labels,
     * while the arrival_btn and departure_btn radios log an analytics event, change the title and
     * icon, and do not recolor anything. Every branch that changes the selection reloads the list
     * and then resets the slot filter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.allday:
            mCallback.onDaySelectionFromFragment();
            break;
        case R.id.arrival_ll:
            selectedDeparture = false;
            initSelectArrival();
            initUnSelectDeparture();
            // reloadList only sends the request. filterList(0) runs at once on the previous reply,
            // restoring its full list and resetting the slot label, and the new reply replaces the
            // rows when it arrives.
            reloadList();
            filterList(0);
            break;
        case R.id.departure_ll:
            selectedDeparture = true;
            initSelectDeparture();
            initUnSelectArrival();
            reloadList();
            
            filterList(0);
            break;

        case R.id.today:
            mSelectedToday = true;
            reloadList();
            filterList(0);
            break;
        case R.id.tommorow:
            mSelectedToday = false;
            reloadList();
            filterList(0);
            break;
        case R.id.arrival_btn:
            // departureArrivalTitl and departure_arrival_label are used without null checks, so
            // layouts that contain these radios must also contain both text views.
            GoogleTagManagerHelper.sendLayerWithoutScreenName(getActivity(), GoogleTagManagerHelper.ANALYTIC_EVENTS.clickArrivals.name()); 
            departureArrivalTitl.setText(getActivity().getResources().getString(R.string.departures_arrivals_arrivals_button));
            departure_arrival_label.setText(getActivity().getResources().getString(R.string.departures_arrivals_arrivals_label));
            if (dep_arr_icon != null)
                dep_arr_icon.setImageResource(R.drawable.ico_atterissage);
            selectedDeparture = false;
            reloadList();
            filterList(0);
            break;
          
        case R.id.departure_btn:
        	  GoogleTagManagerHelper.sendLayerWithoutScreenName(getActivity(), GoogleTagManagerHelper.ANALYTIC_EVENTS.clickDepartures.name()); 
            
        	departureArrivalTitl.setText(getActivity().getResources().getString(R.string.departures_arrivals_departures_button));
        	departure_arrival_label.setText(getActivity().getResources().getString(R.string.departures_arrivals_departures_label));
            if (dep_arr_icon != null)
                dep_arr_icon.setImageResource(R.drawable.ico_decollage);
            selectedDeparture = true;
            reloadList();
            filterList(0);
            break;
        default:
            break;
        }
    }
    
    /**
     * A selected tab gets a blue background, a white label and a black sublabel, and the
     * initUnSelect methods invert this. These methods are reached only from tab clicks, which are
     * registered only when both tabs exist.
     */
    public void initSelectDeparture()
    {
        departureSublabel.setTextColor(getActivity().getResources().getColor(
                R.color.black));
        departurelabel.setTextColor(getActivity().getResources().getColor(
                R.color.white));
        departureLl.setBackgroundColor(getActivity().getResources().getColor(
                R.color.blue));
    }
    
    public void initUnSelectDeparture()
    {
    	 departureSublabel.setTextColor(getActivity().getResources().getColor(
                 R.color.blue));
         departurelabel.setTextColor(getActivity().getResources().getColor(
                 R.color.black));
         departureLl.setBackgroundColor(getActivity().getResources().getColor(
                 R.color.white));
    }
    
    public void initSelectArrival()
    {
    	arrivalSublabel.setTextColor(getActivity().getResources().getColor(
                R.color.black));
        arrivalLabel.setTextColor(getActivity().getResources().getColor(
                R.color.white));
        arrivalLl.setBackgroundColor(getActivity().getResources().getColor(
                R.color.blue));
    }
    
    public void initUnSelectArrival()
    {
    	arrivalSublabel.setTextColor(getActivity().getResources().getColor(
                R.color.blue));
        arrivalLabel.setTextColor(getActivity().getResources().getColor(
                R.color.black));
        arrivalLl.setBackgroundColor(getActivity().getResources().getColor(
                R.color.white));
    }

    public interface OnDaySelectionFromFragment {
        public void onDaySelectionFromFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the callback fails here, at attach time, with its
        // toString in the message, rather than later when a click arrives.
        try {
            mCallback = (DeparturesArrivalsFragment.OnDaySelectionFromFragment) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

	/**
	 * Position 0 restores every row of the stored reply. Any other position keeps only rows whose
	 * scheduled hour lies in the slot that Utils returns for that position. Before the first reply
	 * both stored objects are null, so the list ends up empty for any position.
	 */
	@SuppressWarnings("unchecked")
	public void filterList(int position) {
	  
       departures.clear();
		// The slot is computed for position 0 as well, and it always ends up as the all-day
		// button's text.
		final String slot = Utils.getSlotFromPosition(getActivity(), position);
		if(position != 0)
		{
			// Departures are matched on their scheduled departure time and arrivals on their
			// scheduled arrival time.
			if(temporraryList instanceof  Departures)
			{
				 
				 final List<Departure> newDepartures = ((Departures) temporraryList).getDepartures();
				 for(Departure departure:newDepartures)
				 {
					if(FilterDeparturesArrivalsFromHour(departure.getScheduledDeparture(),slot))
						departures.add(departure);
				 }
				 
			}else if( temporraryList  instanceof Arrivals)
			{

				 final List<Arrival> newDepartures = ((Arrivals) temporraryList).getDepartures();
				 for(Arrival departure:newDepartures)
				 {
					if(FilterDeparturesArrivalsFromHour(departure.getScheduledArrival(),slot))
						departures.add(departure);
				 }
				 
			}
		}else
		{
			// Both stored fields point to the same reply, so the type is tested on one of them and
			// the rows are read from the other.
			if(originalList != null){
				if(temporraryList  instanceof Departures)
				{
					 final List<Departure> newDepartures = ((Departures) originalList).getDepartures();
					 departures.addAll(newDepartures);
				}
	           else if( temporraryList  instanceof Arrivals)
	           {
	        	   final List<Arrival> newDepartures = ((Arrivals) originalList).getDepartures();
	        	   departures.addAll(newDepartures);
	           }
			}
		}
		
		if(allday !=null)
		{
			allday.setText(slot);
		}
		
       ((ArrayAdapter<Object>) adapter).notifyDataSetChanged();
	}

	/**
	 * The slot is read as "from-to" in whole hours and the time as "HH:..."; the range includes
	 * from and excludes to. For slot "6-12", "09:30" gives hour 9, which lies between 6 and 12, so
	 * the result is true, while "12:00" gives hour 12, which equals to, so the result is false.
	 * Text that is not numeric throws NumberFormatException.
	 */
	public boolean FilterDeparturesArrivalsFromHour(String Hour,String strSlotFilter)
	{
		   int slotHourFrom = Integer.parseInt(strSlotFilter.split("-")[0]);
		    int slotHourTo = Integer.parseInt(strSlotFilter.split("-")[1]);
		    int hour = Integer.parseInt(Hour.split(":")[0]);
		    return !(hour < slotHourFrom || hour >= slotHourTo);
	}

}
