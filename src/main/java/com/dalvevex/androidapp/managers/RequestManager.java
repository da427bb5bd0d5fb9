package com.dalvevex.androidapp.managers;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.model.SecondScreen;
import com.dalvevex.androidapp.model.TokenValidity;
import com.dalvevex.androidapp.model.airports.Airports;
import com.dalvevex.androidapp.model.alerts.Alerts;
import com.dalvevex.androidapp.model.authentication.ForgottenPasswordResponse;
import com.dalvevex.androidapp.model.authentication.ForgottenUsernameResponse;
import com.dalvevex.androidapp.model.authentication.PasswordStrength;
import com.dalvevex.androidapp.model.booking.PassengerNameRecord;
import com.dalvevex.androidapp.model.calendar.CalendarResult;
import com.dalvevex.androidapp.model.departures.Arrivals;
import com.dalvevex.androidapp.model.departures.Departures;
import com.dalvevex.androidapp.model.profile.Countries;
import com.dalvevex.androidapp.model.profile.Notifications;
import com.dalvevex.androidapp.model.profile.PassengerInformations;
import com.dalvevex.androidapp.model.profile.ProfileData;
import com.dalvevex.androidapp.model.profile.UserAuthenticate;
import com.dalvevex.androidapp.model.routes.Routes;
import com.dalvevex.androidapp.model.timetable.TimeTable;
import com.dalvevex.androidapp.network.FileRequest;
import com.dalvevex.androidapp.network.JacksonJsonRequest;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.DalvevexLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RequestManager {

	private static final String TAG = "RequestManager";

	private static final String LANG_HEADER_KEY = "Accept-Language";

	public static final String TOKEN_HEADER_KEY = "lgl_reg_k";

	private static final String OLD_PASSWORD_KEY = "oldPassword";

	private static final String NEW_PASSWORD_KEY = "newPassword";

	private static final String JSON_CONTENT_TYPE = "application/json";
	/**
	 * Static reference to RequestManager
	 */
	private static RequestManager sINSTANCE = null;

	/**
	 * Main Queue instance for Volley. Save the queue instance to avoid
	 * recreating a new queue instance for every request.
	 */
	private RequestQueue mRequestQueue = null;

	/**
	 * Context used by RequestManager.
	 */
	private Context mApplicationContext = null;

	/**
	 * Private member in order to ensure participants cannot create an instance of this class.
	 */
	private RequestManager() {
	}

	/**
	 * @return an instance of the RequestManager. If SInstance is null, create it.
	 */
	public static synchronized RequestManager getInstance() {
		// Creation is lazy and guarded by the synchronized method, so concurrent first calls still
		// get a single instance. The instance is not usable for sending until
		// setApplicationContext has been called.
		if (sINSTANCE == null) {
			sINSTANCE = new RequestManager();
		}

		return sINSTANCE;
	}

	private synchronized RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * Cancels all pending requests by the specified Request tag.
	 *
	 * @param tag the tag for {@link Request} objects.
	 */
	public void cancelTaggedRequests(final String tag) {
		// The queue exists only after a non-null context has been set. Before that, there is
		// nothing to cancel and the call does nothing.
		if (null != mRequestQueue) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/**
	 * Volley RequestQueue needs the application context in order to init cache for network calls. <br>
	 * Sets the current application context.
	 *
	 * @param context the application context.
	 */
	public void setApplicationContext(final Context context) {
		mApplicationContext = context;
		// The queue is created only once. Later calls replace the context used for language
		// lookups and token reads but keep the first queue and its cache.
		if (mRequestQueue == null && null != mApplicationContext) {
			mRequestQueue = Volley.newRequestQueue(mApplicationContext);
		}
	}

	/**
	 * Send a {@link Request} to the Queue.
	 *
	 * @param request { Request} object.
	 */
	public <T> void sendRequest(final Request<?> request) {
		try {
			addHeader(request);
			// The first attempt times out after 15 * 1000 = 15000 ms. With Volley's default of one
			// retry and a backoff multiplier of 1, the retry waits 15000 + 15000 = 30000 ms before
			// the error reaches the listener.
			request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// getRequestQueue() returns null until setApplicationContext has been given a non-null
			// context. The resulting NullPointerException is caught below and reported as a failed
			// request rather than crashing the caller.
			getRequestQueue().add(request);
		} catch (Exception e) {
			// Only JacksonJsonRequest listeners are told about an exception thrown while
			// enqueuing. For any other request type, such as FileRequest, the exception is dropped
			// and no callback fires.
			if (request instanceof JacksonJsonRequest<?>) {
				JacksonJsonRequest<?> jacksonJsonRequest = (JacksonJsonRequest<?>) request;
				if (jacksonJsonRequest.getListener() != null) {
					jacksonJsonRequest.getListener().onResponseError(request, new VolleyError(e));
				}
			}
		}
	}

	/**
	 * Unlike sendRequest, this does not set a retry policy, so the request keeps whatever policy
	 * it was built with. The token header goes in before the language header, and both are added
	 * before the request is queued.
	 */
	public <T> void sendRequestWithAuthToken(final Request<?> request) {
		try {
			final HashMap<String, String> headerParams = new HashMap<>();
			// The token is read from preferences on every send, so a token saved after login is
			// used by the next request without rebuilding anything.
			headerParams.put(TOKEN_HEADER_KEY, SharedPreferencesHelper.getUserToken(mApplicationContext));
			addHeaderParams(request, headerParams);
			getRequestQueue().add(request);
		} catch (Exception e) {
			if (request instanceof JacksonJsonRequest<?>) {
				JacksonJsonRequest<?> jacksonJsonRequest = (JacksonJsonRequest<?>) request;
				if (jacksonJsonRequest.getListener() != null) {
					jacksonJsonRequest.getListener().onResponseError(request, new VolleyError(e));
				}
			}
		}
	}

	public void addHeader(final Request<?> request) {
		String lang = SharedPreferencesHelper.getDefaultLang(mApplicationContext);
		// An empty stored language falls back to the language string in the app resources, so the
		// header is never sent with an empty value.
		if (lang.equals("")) {
			lang = mApplicationContext.getResources().getString(R.string.requests_langage_header);
		}

		try {
			// The header is written into the map returned by getHeaders(). The request type must
			// therefore return its own mutable map, the one Volley reads when sending. If
			// AuthFailureError is thrown, it is only logged and the request still goes out without
			// this header.
			request.getHeaders().put(LANG_HEADER_KEY, lang);
		} catch (AuthFailureError error) {
			DalvevexLog.w(TAG, error.getMessage(), error);
		}
	}

	public void addHeaderParams(final Request<?> request, final HashMap<String, String> headers) {
		String lang = SharedPreferencesHelper.getDefaultLang(mApplicationContext);
		if (lang.equals("")) {
			lang = mApplicationContext.getResources().getString(R.string.requests_langage_header);
		}
		try {
			// The caller's headers are copied first and the language header is written last. Any
			// Accept-Language entry in the given map is overwritten.
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				request.getHeaders().put(entry.getKey(), entry.getValue());
			}
			request.getHeaders().put(LANG_HEADER_KEY, lang);
		} catch (AuthFailureError error) {
			DalvevexLog.w(TAG, error.getMessage(), error);
		}
	}

	/**
	 * Send a {@link Request} to the Queue and make it tagged with a specific tag.
	 *
	 * @param request {@link Request} object.
	 * @param tag     the tag used to tag the {@link Request} object.
	 */
	public <T> void sendTaggedRequest(final Request<?> request, final String tag) {
		// The tag must be set before queuing so that cancelTaggedRequests(tag) can find the
		// request while it is pending.
		request.setTag(tag);
		sendRequest(request);
	}

	/**
	 * This is the same as sendTaggedRequest, but the request goes out with the user token header
	 * and without the 15 s retry policy.
	 */
	public <T> void sendTaggedRequestWithParams(final Request<?> request, final String tag) {
		request.setTag(tag);
		sendRequestWithAuthToken(request);
	}

	/**
	 * Send a request to TimeTableList.
	 *
	 * @param listener
	 * @param url
	 */
	public void sendGetTimeTable(final ResponseListener<TimeTable> listener, final String url, final String tag) {
		// Tagged so that screens can cancel a pending timetable load with cancelTaggedRequests.
		final JacksonJsonRequest<TimeTable> timeTableGetRequest = new JacksonJsonRequest<>(Request.Method.GET, url, new HashMap<String, String>(), null, listener, TimeTable.class);
		sendTaggedRequest(timeTableGetRequest, tag);
	}

	/**
	 * Send a request to DepartureList.
	 *
	 * @param listener
	 */
	public void sendGetDepartures(final ResponseListener<Departures> listener) {
		final JacksonJsonRequest<Departures> departureGetRequest = new JacksonJsonRequest<>(Request.Method.GET, Constants.FLIGHTS_DEPARTURES_URL, new HashMap<String, String>(), null, listener, Departures.class);
		sendRequest(departureGetRequest);
	}

	/**
	 * Send a request to DepartureList.
	 *
	 * @param listener
	 * @param tag
	 * @param url
	 */
	public void sendGetDepartures(final ResponseListener<Object> listener, final String tag, final String url) {
		final JacksonJsonRequest<Departures> departureGetRequest = new JacksonJsonRequest<>(Request.Method.GET, url, new HashMap<String, String>(), null, listener, Departures.class);
		sendTaggedRequest(departureGetRequest, tag);
	}

	/**
	 * Send a request to ArrivalList.
	 *
	 * @param listener
	 * @param tag
	 * @param url
	 */
	public void sendGetArrivals(final ResponseListener<Object> listener, final String tag, final String url) {
		final JacksonJsonRequest<Arrivals> arrivalGetRequest = new JacksonJsonRequest<>(Request.Method.GET, url, new HashMap<String, String>(), null, listener, Arrivals.class);
		sendTaggedRequest(arrivalGetRequest, tag);
	}

	/**
	 * Send a request to get city guide document file.
	 *
	 * @param listener
	 * @param url
	 * @param fileTempPath the temp location to save the downloaded stream.
	 */
	public void sendGetCityGuideRequest(final ResponseListener<File> listener, final String url, final String fileTempPath, final String tag) {
		// The response is written to fileTempPath. The request is tagged so a pending download can
		// be cancelled by the screen that started it.
		final FileRequest request = new FileRequest(Request.Method.GET, url, new HashMap<String, String>(), null, listener, fileTempPath);
		sendTaggedRequest(request, tag);
	}

	/**
	 * Send a request to get the list of routes.
	 *
	 * @param listener
	 */
	public void sendGetRoutesRequest(final ResponseListener<Routes> listener) {
		final JacksonJsonRequest<Routes> request = new JacksonJsonRequest<>(Request.Method.GET,
				Constants.ROUTES_URL, new HashMap<String, String>(), null, listener, Routes.class);
		sendRequest(request);
	}

	/**
	 * Send a request to get the list of alerts.
	 *
	 * @param listener
	 */
	public void sendGetAlertsRequest(final ResponseListener<Alerts> listener) {
		final JacksonJsonRequest<Alerts> request = new JacksonJsonRequest<>(Request.Method.GET,
				Constants.ALERTS_URL, new HashMap<String, String>(), null, listener, Alerts.class);
		sendRequest(request);
	}

	/**
	 * Send a request to get the calendar result.
	 *
	 * @param listener
	 * @param url
	 */
	public void sendGetCalendarResultRequest(final ResponseListener<CalendarResult> listener, final String url) {
		final JacksonJsonRequest<CalendarResult> request = new JacksonJsonRequest<>(Request.Method.GET,
				url, new HashMap<String, String>(), null, listener, CalendarResult.class);
		sendRequest(request);
	}

	/**
	 * Send a request to get information of second screen.
	 *
	 * @param listener
	 * @param primaryTag
	 */
	public void sendGetSecondScreenInfoRequest(final ResponseListener<SecondScreen> listener, final String primaryTag) {
		final JacksonJsonRequest<SecondScreen> request = new JacksonJsonRequest<>(Request.Method.GET,
				Constants.getSecondScreenUrl(primaryTag), new HashMap<String, String>(), null, listener, SecondScreen.class);
		sendRequest(request);
	}

	/**
	 * Send a request to download the image of second screen.
	 *
	 * @param listener
	 * @param url
	 * @param fileTempPath the temp location to save the downloaded stream.
	 */
	public void sendDownloadSecondScreenImageRequest(final ResponseListener<File> listener, final String url, final String fileTempPath) {
		// This download is not tagged, so cancelTaggedRequests cannot cancel it. Enqueue failures
		// are not reported to the listener, because it is a FileRequest.
		final FileRequest request = new FileRequest(Request.Method.GET, url, new HashMap<String, String>(), null, listener, fileTempPath);
		sendRequest(request);
	}

	/**
	 * Send a post json request for profile feature.
	 *
	 * @param listener referal to the object listening the result.
	 */
	public void sendPostProfile(final ResponseListener<String> listener, final String jsonString) {
		// This POST goes through sendRequest, so it carries only the language header and no user
		// token, unlike the GET on the same profile URL.
		final JacksonJsonRequest<String> request = new JacksonJsonRequest<>(Request.Method.POST,
				Constants.PROFILE_URL, new HashMap<String, String>(), jsonString, listener, String.class);
		request.setBodyContentType(JSON_CONTENT_TYPE);
		sendRequest(request);
	}

	/**
	 * Send a post json request for Authentication.
	 *
	 * @param listener referral to the object listening the result.
	 * @param url
	 */
	public void authenticatePostProfile(final ResponseListener<UserAuthenticate> listener, final String tag,
	                                    final String url, final String jsonString) {
		final JacksonJsonRequest<UserAuthenticate> request = new JacksonJsonRequest<>(Request.Method.POST,
				url, new HashMap<String, String>(), jsonString, listener, UserAuthenticate.class);
		request.setBodyContentType(JSON_CONTENT_TYPE);
		// Tagged so a pending login can be cancelled. The request is sent without a token header,
		// since none exists before authentication.
		sendTaggedRequest(request, tag);
	}

	/**
	 * Send a get request for retrieving user profile.
	 *
	 * @param listener referral to the object listening the result.
	 */
	public void sendGetUserProfileRequest(final ResponseListener<ProfileData> listener) {
		final JacksonJsonRequest<ProfileData> request = new JacksonJsonRequest<>(Request.Method.GET,
				Constants.PROFILE_URL, new HashMap<String, String>(), null, listener, ProfileData.class);
		// This request needs the stored user token. Without a saved token, the request is still
		// sent, with whatever value preferences return.
		sendRequestWithAuthToken(request);
	}

	/**
	 * Send a get request to check Token validity.
	 *
	 * @param listener referral to the object listening the result.
	 */
	public void sendCheckTokenRequest(final ResponseListener<TokenValidity> listener) {
		final JacksonJsonRequest<TokenValidity> request = new JacksonJsonRequest<>(Request.Method.GET,
				Constants.CHECK_TOKEN_VALIDITY_URL, new HashMap<String, String>(), null, listener, TokenValidity.class);
		sendRequestWithAuthToken(request);
	}

	/**
	 * Send a put json request to update a user profile.
	 *
	 * @param listener referral to the object listening the result.
	 */
	public void sendUpdateUserProfileRequest(final ResponseListener<String> listener, final String jsonString) {
		// PUT with a JSON body. It is authenticated with the stored token through
		// sendRequestWithAuthToken.
		final JacksonJsonRequest<String> request = new JacksonJsonRequest<>(Request.Method.PUT,
				Constants.CREATE_ACCOUNT_URL, new HashMap<String, String>(), jsonString, listener, String.class);
		request.setBodyContentType(JSON_CONTENT_TYPE);
		sendRequestWithAuthToken(request);
	}

	/**
	 * Send a put json request to update a passenger information.
	 *
	 * @param listener   referral to the object listening the result.
	 * @param jsonString
	 */
	public void sendUpdatePassengerInfoRequest(final ResponseListener<String> listener, final String jsonString) {
		final JacksonJsonRequest<String> request = new JacksonJsonRequest<>(Request.Method.PUT, Constants.PASSENGER_INFO_PUT_URL,
				new HashMap<String, String>(), jsonString, listener, String.class);
		request.setBodyContentType(JSON_CONTENT_TYPE);
		sendRequestWithAuthToken(request);
	}

	/**
	 * Send a get request to get a passenger informations.
	 *
	 * @param listener referral to the object listening the result.
	 */
	public void sendGetPassengerInformationsRequest(final ResponseListener<PassengerInformations> listener) {
		final JacksonJsonRequest<PassengerInformations> request = new JacksonJsonRequest<>(Request.Method.GET,
				Constants.PASSENGER_INFORMATION_URL, new HashMap<String, String>(), null, listener, PassengerInformations.class);
		sendRequestWithAuthToken(request);
	}

	/**
	 * Send a get request to get a passenger notifications.
	 *
	 * @param listener referral to the object listening the result.
	 */
	public void sendGetPassengerNotificationsRequest(final ResponseListener<Notifications> listener) {
		final JacksonJsonRequest<Notifications> request = new JacksonJsonRequest<>(Request.Method.GET,
				Constants.PASSENGER_NOTIFICATIONS_URL, new HashMap<String, String>(), null, listener, Notifications.class);
		sendRequestWithAuthToken(request);
	}

	/**
	 * @param listener        referral to the object listening the result.
	 * @param updateInfosJson information in about the update of user.
	 */
	public void sendUpdateUserNotificationRequest(final ResponseListener<String> listener, final String updateInfosJson) {
		final JacksonJsonRequest<String> request = new JacksonJsonRequest<>(Request.Method.PUT,
				Constants.PASSENGER_NOTIFICATIONS_URL, new HashMap<String, String>(), updateInfosJson, listener, String.class);
		request.setBodyContentType(JSON_CONTENT_TYPE);
		sendRequestWithAuthToken(request);
	}

	/**
	 * Send the json object containing the request to update the password.
	 *
	 * @param listener   referral to the object listening the result.
	 * @param updatePwd  the json container
	 */
	public void sendUpdatePasswordRequest(final ResponseListener<String> listener, final String updatePwd) {
		final JacksonJsonRequest<String> request = new JacksonJsonRequest<>(Request.Method.POST,
				Constants.UPDATE_PWD_URL, new HashMap<String, String>(), updatePwd, listener, String.class);
		request.setBodyContentType(JSON_CONTENT_TYPE);
		sendRequestWithAuthToken(request);
	}

	/**
	 * Send the Post request for forgotten pasword.
	 *
	 * @param listener       referral to the object listening the result.
	 * @param passwordString the json container
	 */
	public void sendPasswordForgottenRequest(final ResponseListener<ForgottenPasswordResponse> listener, final String passwordString) {
		// The forgotten password and forgotten username requests are sent without a token, since
		// the user cannot be logged in at that point.
		final JacksonJsonRequest<ForgottenPasswordResponse> request = new JacksonJsonRequest<>(Request.Method.POST,
				Constants.FORGOTTEN_PWD_URL, new HashMap<String, String>(), passwordString, listener, ForgottenPasswordResponse.class);
		request.setBodyContentType(JSON_CONTENT_TYPE);
		sendRequest(request);
	}

	/**
	 * Send the Post request for forgotten username.
	 *
	 * @param listener       referral to the object listening the result.
	 * @param passwordString the json container
	 */
	public void sendUsernameForgottenRequest(final ResponseListener<ForgottenUsernameResponse> listener, final String passwordString) {
		final JacksonJsonRequest<ForgottenUsernameResponse> request = new JacksonJsonRequest<>(Request.Method.POST,
				Constants.FORGOTTEN_USERNAME_URL, new HashMap<String, String>(), passwordString, listener, ForgottenUsernameResponse.class);
		request.setBodyContentType(JSON_CONTENT_TYPE);
		sendRequest(request);
	}

	/**
	 * Send the request to the server to logout the user.
	 *
	 * @param listener referral to the object listening the result.
	 */
	public void sendLogOutUserRequest(final ResponseListener<String> listener) {
		// Logout is a DELETE on the authentication URL. It carries the token so the server knows
		// which session to end.
		final JacksonJsonRequest<String> request = new JacksonJsonRequest<>(Request.Method.DELETE,
				Constants.AUTHENTICATE_USER_URL, new HashMap<String, String>(), null, listener, String.class);
		sendRequestWithAuthToken(request);
	}

	/**
	 * Send the Get request for country codes.
	 *
	 * @param listener referral to the object listening the result.
	 */
	public void sendGetCountriesRequest(final ResponseListener<Countries> listener) {
		final JacksonJsonRequest<Countries> request = new JacksonJsonRequest<>(
				Request.Method.GET, Constants.DATA_COUNTRY_URL,
				new HashMap<String, String>(), null, listener, Countries.class);
		request.setBodyContentType(JSON_CONTENT_TYPE);
		sendRequest(request);
	}

	/**
	 * Send the Get request for passenger names record.
	 *
	 * @param listener  referral to the object listening the result.
	 */
	public void sendGetPnrListRequest(final ResponseListener<PassengerNameRecord> listener) {
		final JacksonJsonRequest<PassengerNameRecord>request = new JacksonJsonRequest<>(
				Request.Method.GET, Constants.PROFILE_PNR_URL, new HashMap<String, String>(),
				null, listener, PassengerNameRecord.class);
		request.setBodyContentType(JSON_CONTENT_TYPE);
		sendRequestWithAuthToken(request);
	}

	/**
	 * Send the Post request for adding a new passenger.
	 *
	 * @param listener  referral to the object listening the result.
	 * @param pnrString the json container
	 */
	public void sendPostPnrRequest(final ResponseListener<String> listener, final String pnrString) {
		// POST to the same URL that sendGetPnrListRequest reads from. Both are sent with the user
		// token.
		final JacksonJsonRequest<String> request = new JacksonJsonRequest<>(
				Request.Method.POST, Constants.PROFILE_PNR_URL, new HashMap<String, String>(),
				pnrString, listener, String.class);
		request.setBodyContentType(JSON_CONTENT_TYPE);
		sendRequestWithAuthToken(request);
	}

	/**
	 * Send the Get request for airports and countries.
	 *
	 * @param listener referral to the object listening the result.
	 */
	public void sendGetAirportsRequest(final ResponseListener<Airports> listener) {
		final JacksonJsonRequest<Airports> request = new JacksonJsonRequest<>(
				Request.Method.GET, Constants.AIRPORTS_URL, new HashMap<String, String>(),
				null, listener, Airports.class);
		request.setBodyContentType(JSON_CONTENT_TYPE);
		sendRequest(request);
	}

	/**
	 * Send a request to check the strength of the password.
	 *
	 * @param listener referral to the object listening the result.
	 */
	public void sendCheckPasswordStrengthRequest(final ResponseListener<PasswordStrength> listener) {
		// The request body is empty, and the GET is authenticated with the stored token.
		final JacksonJsonRequest<PasswordStrength> request = new JacksonJsonRequest<>(Request.Method.GET, Constants.CHECK_PASSWORD_STRENGTH_URL,
				new HashMap<String, String>(), null, listener, PasswordStrength.class);
		sendRequestWithAuthToken(request);
	}
}
