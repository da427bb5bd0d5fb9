/*
 * Holds app-wide cached data and the current flight search choices in one lazily created
 * singleton. The getters for routes, airports, alerts and countries return the cached collection
 * and, when it is empty, send a request through RequestManager. The collection is filled only when
 * the matching response listener receives a result, so the call that sends the request may return
 * it still empty. Each success listener clears and refills its cache in place, so callers holding
 * a returned collection see later data. Routes are turned into from and to maps plus a list of
 * distinct airports. The search state (dates, airports, passenger counts, round trip) is plain
 * fields with getters and setters.
 */
package com.dalvevex.androidapp.managers;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.BaseApplication;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.model.airports.Airports;
import com.dalvevex.androidapp.model.alerts.Alert;
import com.dalvevex.androidapp.model.alerts.Alerts;
import com.dalvevex.androidapp.model.cityguide.Cities;
import com.dalvevex.androidapp.model.cityguide.City;
import com.dalvevex.androidapp.model.profile.Countries;
import com.dalvevex.androidapp.model.profile.Country;
import com.dalvevex.androidapp.model.profile.Profile;
import com.dalvevex.androidapp.model.profile.ProfileData;
import com.dalvevex.androidapp.model.routes.Airport;
import com.dalvevex.androidapp.model.routes.Route;
import com.dalvevex.androidapp.model.routes.Routes;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton class used to persist useful data across.
 * Single source of data.
 */
public class DataManager {
    private static final String TAG = "DataManager";
    /**
     * Created on the first getInstance call, so every caller shares the same caches and search
     * state.
     */
    private static DataManager sINSTANCE = null;

    /**
     * Tells which of the two selected dates, outbound or return, is being chosen.
     */
    public enum Selection {OUTBOUND, RETURN}

    /**
     * Current user's profile; set through setProfile or directly by the profile response listener.
     */
    private Profile sProfile;

    /**
     * Filled by the parsing thread while the UI may read it, so it is a copy-on-write list: each
     * change is whole and readers work on a snapshot, with no ConcurrentModificationException.
     */
    private final List<City> cityGuideINSTANCE = new CopyOnWriteArrayList<>();

    /**
     * Keyed by origin airport, lists each destination reachable from it in route order; a route
     * that appears twice gives a duplicate entry.
     */
    private final Map<Airport, List<Airport>> routesFromMapInstance = new HashMap<>();
    /**
     * Reverse of the map above: keyed by destination, lists each origin that reaches it.
     */
    private final Map<Airport, List<Airport>> routesToMapInstance = new HashMap<>();
    /**
     * Every airport seen as a route origin or destination, once each and in first-seen order;
     * uniqueness depends on Airport equality through contains.
     */
    private final List<Airport> airportsFromRoutes = new ArrayList<>();

    private final List<Airport> mAirportList = new ArrayList<>();

    private final List<Country> mCountries = new ArrayList<>();

    /**
     * Static, unlike the other caches, but still only read and written through the singleton.
     */
    private static final List<Alert> alerts = new ArrayList<>();

    /**
     * Sent result code 1 with no data after a successful alerts refresh; stays null until
     * setListner is called.
     */
    private ResultReceiver resultReceiver;


    /**
     * Used by shared preference storage and the mock routes loader; stays null until
     * setApplicationContext is called.
     */
    private Context mApplicationContext = null;


    private Date mSelectedOutboundDate;
    private Date mSelectedReturnDate;
    private Selection mCurrentSelection;
    private Airport mFromAirport;
    private Airport mToAirport;
    /**
     * Search defaults are a round trip with one adult; the total is its own field and no setter
     * here recomputes it from the three counts.
     */
    private boolean mIsRoundTrip = true;
    private int mTotalPassengers = 1;
    private int mNbAdults = 1;
    private int mNbChildren = 0;
    private int mNbInfants = 0;

    /**
     * Set by any alerts response, success or error, so getAlerts does not ask again when the
     * server returned no alerts.
     */
    private boolean mAlertsCalled = false;

    private DataManager() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized DataManager getInstance() {
        if (sINSTANCE == null) {
            sINSTANCE = new DataManager();
        }
        return sINSTANCE;
    }

    public void setApplicationContext(Context context) {
        mApplicationContext = context;
    }

    public List<City> getCityGuide() {
        return cityGuideINSTANCE;
    }

    public Map<Airport, List<Airport>> getFromRoutesMap() {
        if (routesFromMapInstance.isEmpty())
            populateRoutesData();
        return routesFromMapInstance;
    }


    public Map<Airport, List<Airport>> getToRoutesMap() {
        if (routesToMapInstance.isEmpty())
            populateRoutesData();
        return routesToMapInstance;
    }

    /**
     * Requests only when nothing is cached and no response has come back yet; until the first
     * response arrives, each call sends another request.
     */
    public List<Alert> getAlerts() {
        if (alerts.isEmpty() && !mAlertsCalled)
            populateAlertsData();
        return alerts;
    }


    public List<Airport> getAirportsFromRoutesWS() {
        if (airportsFromRoutes.isEmpty())
            populateRoutesData();
        return airportsFromRoutes;
    }

    /**
     * An empty or failed response leaves the list empty, so the next call requests again.
     */
    public List<Airport> getAirports() {
        if (mAirportList.isEmpty())
            populateAirportsData();
        return mAirportList;
    }

    /**
     * Same lazy rule as getAirports; the list is kept sorted by the success listener.
     */
    public List<Country> getCountries() {
        if (mCountries.isEmpty())
            populateCountriesData();

        return mCountries;
    }


    /**
     * Builds the route maps from the bundled routes.json asset instead of the web service, then
     * logs both maps; the getters used for logging find the maps filled and send no request,
     * unless the asset holds no routes.
     */
    private void populateRoutesMapMockUp() {
        String routesResponse = ParserJacksonHelper.loadJSONFromAsset(mApplicationContext, "routes.json");
        Routes routes = ParserJacksonHelper.parse(Routes.class, routesResponse);
        populateRoutesMap(routes);
        DalvevexLog.d(TAG, "From map content: ");
        Utils.printRoutesMapContent(getFromRoutesMap());
        DalvevexLog.d(TAG, "\nTo map content: ");
        Utils.printRoutesMapContent(getToRoutesMap());
    }

    public void populateRoutesData() {
        RequestManager.getInstance().sendGetRoutesRequest(routesResponseListener());
    }


    public void populateAirportsData() {
        RequestManager.getInstance().sendGetAirportsRequest(airportsResponseListener());
    }

    /**
     * Clearing first makes each response replace earlier data instead of merging with it. Example:
     * routes A→B, A→C, C→A give the airport list [A, B, C], the from map {A:[B, C], C:[A]} and the
     * to map {B:[A], C:[A], A:[C]}.
     */
    private void populateRoutesMap(Routes routes) {

        airportsFromRoutes.clear();
        routesFromMapInstance.clear();
        routesToMapInstance.clear();

        for (Route route : routes.getRoutes()) {
            Airport origin = route.getOrigin();
            Airport destination = route.getDestination();
            if (!airportsFromRoutes.contains(origin)) {
                airportsFromRoutes.add(origin);
            }
            if (!airportsFromRoutes.contains(destination)) {
                airportsFromRoutes.add(destination);
            }

            if (routesFromMapInstance.containsKey(origin)) {
                routesFromMapInstance.get(origin).add(destination);
            } else {
                List<Airport> destinationList = new ArrayList<>();
                destinationList.add(destination);
                routesFromMapInstance.put(origin, destinationList);
            }

            if (routesToMapInstance.containsKey(destination)) {
                routesToMapInstance.get(destination).add(origin);
            } else {
                List<Airport> departureList = new ArrayList<>();
                departureList.add(origin);
                routesToMapInstance.put(destination, departureList);
            }
        }

    }

    /**
     * Returns at once and parses on a new thread, so getCityGuide may be empty until the thread
     * ends. It uses BaseApplication's context, so it works before setApplicationContext. Between
     * clear and addAll, a reader can see an empty list.
     */
    public void populateCityGuideList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cityGuideResponse = ParserJacksonHelper.loadJSONFromAsset(BaseApplication.getAppContext(), "cityguide.json");
                Cities cities = ParserJacksonHelper.parse(Cities.class, cityGuideResponse);
                List<City> cityList = cities.getCities();
                cityGuideINSTANCE.clear();
                cityGuideINSTANCE.addAll(cityList);
            }
        }).start();
    }


    /**
     * mAlertsCalled stays true, so if this request fails the list stays empty and getAlerts will
     * not request again.
     */
    public void clearAlert() {
        alerts.clear();
        populateAlertsData();
    }

    /**
     * Readers see empty collections from here until the response arrives; populateRoutesMap clears
     * them again before refilling.
     */
    public void clearRoutes() {
        airportsFromRoutes.clear();
        routesFromMapInstance.clear();
        routesToMapInstance.clear();
        populateRoutesData();
    }

    public void clearAirport() {
        mAirportList.clear();
        populateAirportsData();
    }

    public void populateAlertsData() {
        RequestManager.getInstance().sendGetAlertsRequest(alertsResponseListener());
    }


    public void populateCountriesData() {
        RequestManager.getInstance().sendGetCountriesRequest(countryListener());
    }


    /**
     * The result reaches sProfile only through the listener; getProfile returns the previous value
     * until then.
     */
    public void loadProfile() {
        RequestManager.getInstance().sendGetUserProfileRequest(getProfileListener());

    }

    public Profile getProfile() {
        return sProfile;
    }

    /**
     * Set a Profile and register it to shared preferences if not null
     *
     * @param sProfile a given profile
     */
    public void setProfile(Profile sProfile) {
        this.sProfile = sProfile;
        // A null profile clears the in-memory value but leaves the stored preferences as they
        // were.
        if (sProfile != null) {
            SharedPreferencesHelper.registerUserDetails(sProfile, mApplicationContext);
        }
    }

    /**
     * @return a ResponseListener for the GET_AIRPORTS Web Service request
     */
    private ResponseListener<Airports> airportsResponseListener() {
        return new ResponseListener<Airports>() {
            @Override
            public void onResponseSuccess(Request<Airports> request, Airports response) {
                DalvevexLog.d(TAG, "get Airports Request succeeded");
                // A null response keeps the previous list; a success replaces it entirely.
                if (response != null) {
                    mAirportList.clear();
                    mAirportList.addAll(response.getAirports());
                }
            }

            @Override
            public void onResponseError(Request<Airports> request, @Nullable VolleyError error) {
                DalvevexLog.d(TAG, "get Airports Request failed");
            }

        };
    }

    /**
     * @return a ResponseListener for the GET_ROUTES Web Service request
     */
    private ResponseListener<Routes> routesResponseListener() {
        return new ResponseListener<Routes>() {
            @Override
            public void onResponseSuccess(Request<Routes> request, @Nullable Routes response) {
                if (response != null) {
                    populateRoutesMap(response);
                }
            }

            @Override
            public void onResponseError(Request<Routes> request, @Nullable VolleyError error) {

            }

        };
    }


    /**
     * @return a ResponseListener for the Alerts Web Service request
     */
    private ResponseListener<Alerts> alertsResponseListener() {
        return new ResponseListener<Alerts>() {
            @Override
            public void onResponseSuccess(Request<Alerts> request, @Nullable Alerts response) {
                // Set before checking the response so a null body counts as answered too.
                mAlertsCalled = true;

                // The receiver is notified only when alerts were actually replaced, not on a null
                // body or an error.
                if (response != null && alerts != null) {
                    alerts.clear();
                    alerts.addAll(response.getAlerts());
                    if (resultReceiver != null) {
                        resultReceiver.send(1, null);
                    }
                }
            }

            @Override
            public void onResponseError(Request<Alerts> request, @Nullable VolleyError error) {
                mAlertsCalled = true;
            }

        };
    }

    /**
     * @return a ResponseListener for the Country Web Service request
     */
    private ResponseListener<Countries> countryListener() {
        return new ResponseListener<Countries>() {
            @Override
            public void onResponseSuccess(Request<Countries> request, @Nullable Countries response) {
                if (response != null) {
                    mCountries.clear();
                    mCountries.addAll(response.getCountries());
                    // Sorting relies on Country's natural ordering, so Country must be Comparable.
                    Collections.sort(mCountries);
                }
            }

            @Override
            public void onResponseError(Request<Countries> request, @Nullable VolleyError error) {
            }

        };
    }


    private ResponseListener<ProfileData> getProfileListener() {
        return new ResponseListener<ProfileData>() {
            // Writes the field directly instead of calling setProfile, then stores the details. On
            // error or a null response the cached profile is kept.
            public void onResponseSuccess(Request<ProfileData> request, ProfileData response) {
                if (response != null) {
                    sProfile = response.getProfile();
                    SharedPreferencesHelper.registerUserDetails(sProfile, mApplicationContext);
                }
            }

            public void onResponseError(Request<ProfileData> request, VolleyError error) {
                Log.e(TAG, "ERROR: The profile could not be loaded.");
            }
        };
    }

    /**
     * Replaces any earlier receiver; only alert refreshes notify it.
     */
    public void setListner(ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }

    /***************************************************************************
     Getter and Setter methods
     */

    public Date getSelectedOutboundDate() {
        return mSelectedOutboundDate;
    }

    public void setSelectedOutboundDate(Date selectedOutboundDate) {
        mSelectedOutboundDate = selectedOutboundDate;
    }

    public Date getSelectedReturnDate() {
        return mSelectedReturnDate;
    }

    public void setSelectedReturnDate(Date selectedReturnDate) {
        mSelectedReturnDate = selectedReturnDate;
    }

    public Selection getCurrentDateSelection() {
        return mCurrentSelection;
    }

    public void setCurrentDateSelection(Selection currentSelection) {
        mCurrentSelection = currentSelection;
    }

    public Airport getFromAirport() {
        return mFromAirport;
    }

    public void setFromAirport(Airport fromAirport) {
        mFromAirport = fromAirport;
    }

    public Airport getToAirport() {
        return mToAirport;
    }

    public void setToAirport(Airport toAirport) {
        mToAirport = toAirport;
    }

    public int getTotalPassengers() {
        return mTotalPassengers;
    }

    /**
     * Stored as given; callers must keep it consistent with the adult, child and infant counts.
     */
    public void setTotalPassengers(int totalPassengers) {
        mTotalPassengers = totalPassengers;
    }

    public int getNbAdults() {
        return mNbAdults;
    }

    public void setNbAdults(int nbAdults) {
        mNbAdults = nbAdults;
    }

    public int getNbChildren() {
        return mNbChildren;
    }

    public void setNbChildren(int nbChildren) {
        mNbChildren = nbChildren;
    }

    public int getNbInfants() {
        return mNbInfants;
    }

    public void setNbInfants(int nbInfants) {
        mNbInfants = nbInfants;
    }

    public boolean isRoundTrip() {
        return mIsRoundTrip;
    }

    /**
     * Only stores the flag; the selected return date is kept as it is when this is set to false.
     */
    public void setRoundTrip(boolean isRoundTrip) {
        this.mIsRoundTrip = isRoundTrip;
    }
}
