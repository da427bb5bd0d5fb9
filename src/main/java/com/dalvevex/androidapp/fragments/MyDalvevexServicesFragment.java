/*
 * Shows the user's newsletter subscription as a switch next to their stored email, and sends a
 * changed choice to the server. The host activity supplies the Notifications object in
 * onViewCreated, and fillForm copies it into the views. Each tap on the switch writes the new
 * value into that same object; updateUserNotifications then serializes it to JSON and sends it.
 * SwitchRequestListener hides the host's progress dialog when the call ends. On failure it also
 * puts the switch back to its state before the tap and shows an error toast.
 */
package com.dalvevex.androidapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.helpers.GoogleTagManagerHelper;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.profile.Notifications;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.views.CustomSwitch;

public class MyDalvevexServicesFragment extends AbstractFragment {

    public static final String FRAGMENT_TAG = MyDalvevexServicesFragment.class
            .getCanonicalName();

    private CustomSwitch toggleButtonNewsLetter;

    private TextView newsLetterEmail,subscribeView;

    /**
     * Shared with the host activity, which returns it from getPassengerNotifications. It is null
     * until onViewCreated runs, or if the host has none, and while it is null switch taps are
     * ignored.
     */
    private Notifications passengerNotifications;

    public static MyDalvevexServicesFragment newInstance() {
        MyDalvevexServicesFragment fragment = new MyDalvevexServicesFragment();
        return fragment;
    }

    public MyDalvevexServicesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_my_dalvevex_services,
                container, false);

        newsLetterEmail = (TextView)rootView.findViewById(R.id.newslettermail);
        subscribeView = (TextView) rootView.findViewById(R.id.my_services_subscribe);

        //Set newsletter switch
        toggleButtonNewsLetter = (CustomSwitch) rootView.findViewById(R.id.togglebuttonnewsletter);
        toggleButtonNewsLetter.setIsServicesSwitch(true);
        toggleButtonNewsLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(passengerNotifications!=null)
                {
                    // isChecked already reflects the tap here, so isToggled is the requested value
                    // and !isToggled is the state to restore if the request fails. For example, a
                    // switch that was off gives isToggled true and a fallback of false.
                    boolean isToggled = toggleButtonNewsLetter.isChecked();
                    GoogleTagManagerHelper.sendLayerWithValue(getActivity(), GoogleTagManagerHelper.ANALYTIC_EVENTS.newsletterSubscription.name(), isToggled);
                    // The object is changed before sending because updateUserNotifications
                    // serializes the whole object, not just this one value.
                    passengerNotifications.setNewsletterInd(isToggled);
                    updateUserNotifications(toggleButtonNewsLetter, !isToggled);
                }
            }
        });

        //Open the privacy policy page in a browser
        subscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.security_and_privacy_policy_url)));
                startActivity(browser);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes the host is a MyDalvevexHomeActivity.
        MyDalvevexHomeActivity parentActivity = (MyDalvevexHomeActivity) getActivity();
        // getActivity can be null once the fragment is detached; then the form is left unfilled
        // and passengerNotifications stays null.
        if(parentActivity != null){
            passengerNotifications = parentActivity.getPassengerNotifications();

            fillForm();
        }
    }

    /**
     * Copies stored state into the views, so it needs onCreateView to have run first. A null
     * indicator leaves the switch at its layout default, and the email always comes from
     * SharedPreferences.
     */
    public void fillForm(){
        //Set default state for newsletter switch if data exists
        if(passengerNotifications != null){
            Boolean newsletterInd = passengerNotifications.getNewsletterInd();

            if(newsletterInd != null) {
                toggleButtonNewsLetter.setChecked(newsletterInd);
            }
        }

        //Set newsletter user email info
        newsLetterEmail.setText(SharedPreferencesHelper.getUserEmail(getActivity()));
    }

    private void updateUserNotifications(View positionalView, boolean initialState) {
        String requestBody = ParserJacksonHelper.pojoToJson(passengerNotifications);

        // A null JSON result skips the request entirely, so no progress dialog is shown and the
        // switch keeps its tapped state.
        if (requestBody != null) {
            ((MyDalvevexHomeActivity)getActivity()).showProgressDialogFragment();
            // The progress dialog shown above is hidden only by this listener's two callbacks.
            ResponseListener<String> listener = new SwitchRequestListener(positionalView, initialState);
            RequestManager.getInstance().sendUpdateUserNotificationRequest(listener, requestBody);
        }
    }

    /**
     * Finishes one notification update by closing the progress dialog and, on error, restoring the
     * switch. Calls such as isAdded and getActivity refer to the enclosing fragment.
     */
    private class SwitchRequestListener implements ResponseListener<String> {

        private boolean previousState;
        private View requestedSwitch;

        private SwitchRequestListener(View requestedSwitch, boolean initialState){
            this.requestedSwitch = requestedSwitch;
            this.previousState = initialState;
        }

        @Override
        public void onResponseSuccess(Request<String> request, String response) {
            // !previousState is the value that was requested, so a subscribe attempt logs true.
            DalvevexLog.d("My services", "request " + request.getUrl() + " " + !previousState + " succeeded");
            // The response can arrive after the fragment is detached; isAdded guards the cast of
            // the host activity.
            if(isAdded()) {
                ((MyDalvevexHomeActivity) getActivity()).hideProgressDialogFragment();
            }
        }

        @Override
        public void onResponseError(Request<String> request, VolleyError error) {
            DalvevexLog.d("My services", "request " + request.getUrl() + " " + !previousState + " failed");
            if(isAdded()) {
                ((MyDalvevexHomeActivity) getActivity()).hideProgressDialogFragment();
            }
            // Restores the saved state through whichever checkable type the view is; the last
            // branch casts to CompoundButton, the parent type of RadioButton.
            if(requestedSwitch instanceof RadioButton)
                ((RadioButton)requestedSwitch).setChecked(previousState);
            else if(requestedSwitch instanceof CustomSwitch)
                ((CustomSwitch)requestedSwitch).setChecked(previousState);

            else
                ((CompoundButton) requestedSwitch).setChecked(previousState);
            // The Volley error is converted to an ErrorBody for the toast after the switch has
            // already been reverted.
            ErrorBody errorBody = ErrorHelper.manageError(error);
            ErrorHelper.showToastError(getActivity(), errorBody);
        }
    }
}
