/*
 * Menu of the account area: six buttons, a welcome line built from the stored first and last name,
 * and a highlight on the current entry. A click reports the target fragment's FRAGMENT_TAG to the
 * host activity, which must implement OnChoiceSelectionListener and does the navigation, and then
 * highlights the clicked button. When created through newInstance with a tag, onViewCreated maps
 * that tag back to a button id and highlights it. Each highlight first resets all six buttons to
 * white with plain margins, then styles the chosen one.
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
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.helpers.GoogleTagManagerHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.utils.Utils;

public class MyDalvevexHomeFragment extends AbstractFragment implements View.OnClickListener {


    public static final String FRAGMENT_TAG = MyDalvevexHomeFragment.class.getCanonicalName();
    /**
     * Argument key, prefixed with FRAGMENT_TAG, holding the tag of the entry to highlight on
     * creation.
     */
    private static final String SELECTED_FRAGMENT = FRAGMENT_TAG + ".selectedFragment";
    /**
     * Set in onAttach and cleared in onDetach. onClick uses it without a null check, so clicks
     * must arrive only while the fragment is attached.
     */
    private OnChoiceSelectionListener mListener;

    private Button aboutMe;
    private Button passengerInformations;
    private Button dalvevexServices;
    private Button checkinOpt;
    private Button viewBooking;
    private Button pwdSetting;
    private TextView welcomeLabel;


    public MyDalvevexHomeFragment() {
        // Required empty public constructor
    }

    /**
     * selectedFragment may be null; onViewCreated then highlights nothing.
     */
    public static MyDalvevexHomeFragment newInstance(String selectedFragment) {
        MyDalvevexHomeFragment fragment = new MyDalvevexHomeFragment();
        Bundle args = new Bundle();
        args.putString(SELECTED_FRAGMENT, selectedFragment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_dalvevex_home, container, false);

        welcomeLabel = (TextView) view.findViewById(R.id.my_dalvevex_home_welcome_label);

        aboutMe = (Button) view.findViewById(R.id.aboutme);
        passengerInformations = (Button) view.findViewById(R.id.passengerinformations);
        dalvevexServices = (Button) view.findViewById(R.id.luxairservices);
        checkinOpt = (Button) view.findViewById(R.id.checkinopt);
        viewBooking = (Button) view.findViewById(R.id.viewbooking);
        pwdSetting = (Button) view.findViewById(R.id.pwdsetting);

        //setting user name in welcome label
        updateWelcomText();

        // All six buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        aboutMe.setOnClickListener(this);
        passengerInformations.setOnClickListener(this);
        dalvevexServices.setOnClickListener(this);
        checkinOpt.setOnClickListener(this);
        viewBooking.setOnClickListener(this);
        pwdSetting.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the six tags matched in updateHomeMenuUI lead to a highlight; any other value is
        // ignored.
        if(getArguments() !=null && getArguments().getString(SELECTED_FRAGMENT) != null){
            updateHomeMenuUI(getArguments().getString(SELECTED_FRAGMENT));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host does not implement OnChoiceSelectionListener,
        // rethrowing with the host's toString in the message.
        try {
            mListener = (OnChoiceSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {

        // The check-in options and bookings entries also send an analytics event before calling
        // the listener.
        switch (view.getId()) {
            case R.id.aboutme :
                mListener.onChoiceSelectionListener(MyDalvevexMyDetailFragment.FRAGMENT_TAG);
                break;
            case R.id.passengerinformations :
                mListener.onChoiceSelectionListener(MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG);
                break;
            case R.id.luxairservices :
                mListener.onChoiceSelectionListener(MyDalvevexServicesFragment.FRAGMENT_TAG);
                break;
            case R.id.checkinopt :
                GoogleTagManagerHelper.sendLayerWithoutScreenName(getActivity(), GoogleTagManagerHelper.ANALYTIC_EVENTS.checkinOption.name());
                mListener.onChoiceSelectionListener(MyDalvevexCheckinOptionFragment.FRAGMENT_TAG);
                break;
            case R.id.viewbooking :
                GoogleTagManagerHelper.sendLayerWithoutScreenName(getActivity(), GoogleTagManagerHelper.ANALYTIC_EVENTS.viewMyBookings.name());
                mListener.onChoiceSelectionListener(MyDalvevexMyBookingFragment.FRAGMENT_TAG);
                break;
            case R.id.pwdsetting :
                mListener.onChoiceSelectionListener(MyDalvevexChangePasswordFragment.FRAGMENT_TAG);
                break;
            default:break;
        }

        // The highlight follows the listener call for every click. Since only the six buttons use
        // this listener, the id always names one of them.
        updateView(view.getId());
    }
    /**
     * selectedFrag must be non-null. It is compared with each of the six tags in turn, and a tag
     * matching none leaves the highlight unchanged.
     */
    public void updateHomeMenuUI(String selectedFrag){
        if(selectedFrag.equals(MyDalvevexMyDetailFragment.FRAGMENT_TAG)){
            updateView(R.id.aboutme);
        }else if(selectedFrag.equals(MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG)){
            updateView(R.id.passengerinformations);
        }else if(selectedFrag.equals(MyDalvevexServicesFragment.FRAGMENT_TAG)){
            updateView(R.id.luxairservices);
        }else if(selectedFrag.equals(MyDalvevexCheckinOptionFragment.FRAGMENT_TAG)){
            updateView(R.id.checkinopt);
        }else if(selectedFrag.equals(MyDalvevexMyBookingFragment.FRAGMENT_TAG)){
            updateView(R.id.viewbooking);
        }else if(selectedFrag.equals(MyDalvevexChangePasswordFragment.FRAGMENT_TAG)){
            updateView(R.id.pwdsetting);
        }
    }
    /**
     * Does nothing unless the fragment is attached and has a view. If dpToPx returns 30, every
     * button gets 30 px top and right margins. The selected one instead gets 30 px left and top
     * margins, which shifts it right, plus the selected state and a dark blue background.
     */
    private void updateView(int vid) {
        if(isAdded() && getView() != null){
            int btnTopBottmMargin = 15;
            // Utils.dpToPx converts the constant 15 into the value passed to setMargins.
            int btnTopBottmMarginPx = Utils.dpToPx(getActivity(), btnTopBottmMargin);

            LinearLayout.LayoutParams prms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One params instance is shared by all six buttons, so changing it later would affect
            // every one of them.
            prms.setMargins(0, btnTopBottmMarginPx, btnTopBottmMarginPx , 0);

            resetView(R.id.aboutme, prms);
            resetView(R.id.passengerinformations,prms);
            resetView(R.id.luxairservices,prms);
            resetView(R.id.checkinopt,prms);
            resetView(R.id.viewbooking, prms);
            resetView(R.id.pwdsetting, prms);

            View selectedView = getView().findViewById(vid);
            LinearLayout.LayoutParams prmsLeft = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            prmsLeft.setMargins(btnTopBottmMarginPx, btnTopBottmMarginPx, 0 , 0);
            selectedView.setLayoutParams(prmsLeft);
            selectedView.setSelected(true);
            getView().findViewById(vid).setBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
        }
    }

    private void resetView(int btnID, LinearLayout.LayoutParams prms) {
        // Skips when there is no view. btnID must exist in the layout, or findViewById returns
        // null and the next call throws.
        if (getView() != null){

        View view = getView().findViewById(btnID);
        view.setLayoutParams(prms);
        view.setBackgroundColor(Color.WHITE);
        view.setSelected(false);
    }}

    /**
     * Public, so it can be called whenever the stored name changes. It runs only while attached.
     * The parts are joined with spaces, so a null stored name shows as the text "null".
     */
    public void updateWelcomText() {
        if (isAdded()) {
            String userFName = SharedPreferencesHelper.getUserFirstName(getActivity());
            String userLName = SharedPreferencesHelper.getUserLastName(getActivity());

            if (welcomeLabel != null) {

                //setting user name in welcome label
                welcomeLabel.setText(getString(R.string.myluxair_home_welcome_title) + " " + userFName + " " + userLName);
            }
        }
    }

    /**
     * Implemented by the host; name is the FRAGMENT_TAG of the screen to show.
     */
    public interface OnChoiceSelectionListener {

        void onChoiceSelectionListener(String name);
    }
}
