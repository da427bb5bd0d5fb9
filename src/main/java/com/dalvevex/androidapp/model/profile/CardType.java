/*
 * Pairs each passenger document type with a display string resource and the label used on the web
 * service; getEnum maps a label back to a constant, and toString looks the resource up through the
 * application context.
 */
package com.dalvevex.androidapp.model.profile;

import com.dalvevex.androidapp.BaseApplication;
import com.dalvevex.androidapp.R;

/**
 * Enum to define Passenger Card Type.
 **/
public enum CardType {
    EMPTY_VALUE(-1, ""),
    ID_CARD(R.string.myluxair_mypassengers_card_label, "ID Card"),
    PASSPORT(R.string.myluxair_mypassengers_passport_label, "Passport");

    private int resourceId;
    private String nameForWS;

    CardType(int resourceId, String nameForWS) {
        this.resourceId = resourceId;
        this.nameForWS = nameForWS;
    }

    /**
     * The match on nameForWS is exact and case-sensitive; a label that no constant has, or null,
     * returns null.
     */
    public static CardType getEnum(String nameForWS) {
        for (CardType cardType : CardType.values()) {
            if (cardType.nameForWS.equals(nameForWS)) {
                return cardType;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        if (resourceId == -1) {
            return "";
        } else {
            return BaseApplication.getAppContext().getString(resourceId);
        }
    }

    public String getNameForWS() {
        return nameForWS;
    }

}
