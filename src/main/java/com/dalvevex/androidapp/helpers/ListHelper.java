/*
 * Finds the list position of the country whose code matches a nationality string, ignoring case.
 */
package com.dalvevex.androidapp.helpers;

import com.dalvevex.androidapp.model.profile.Country;

import java.util.List;

public class ListHelper {

    public static int findCountryItemPosition(String nationality, List<Country> countryList){
        for (Country item : countryList) {
            if (item.getCountryCode() != null && item.getCountryCode().equalsIgnoreCase(nationality)){
                return countryList.indexOf(item);
            }
        }

        // Also returned when nothing matches, including a null nationality, so it cannot be told
        // apart from a match on the first item.
        return 0;
    }
}
