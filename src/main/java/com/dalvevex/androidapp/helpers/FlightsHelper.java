package com.dalvevex.androidapp.helpers;

import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.routes.Airport;

import java.util.List;

/**
 * Helper to retrieve some information about flights from the dataManager methods of Dalvevex
 */
public class FlightsHelper {

    /**
     * Returns the Airport from the routes web service matching the given IATA code,
     * or an empty Airport if none matches.
     */
    public static Airport getAirpotFromIata(String iataCode) {

        Airport result = new Airport();

        List<Airport> airports = DataManager.getInstance().getAirportsFromRoutesWS();

        // The first match wins. Each airport's code must be non-null because equals is called on
        // it, and a null iataCode matches nothing.
        for (Airport airport : airports) {
            if (airport.getIataCode().equals(iataCode)) {
                result = airport;
                break;
            }
        }

        return result;
    }


}
