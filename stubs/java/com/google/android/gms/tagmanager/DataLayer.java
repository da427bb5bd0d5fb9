/*
 * Stand-in for Google Tag Manager's DataLayer, which no registry here serves.
 * It keeps what is pushed, in order, and sends nothing.
 */
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {

    private final List<Map<String, Object>> pushed = new ArrayList<>();

    public void push(Map<String, Object> update) {
        pushed.add(new HashMap<>(update));
    }

    /**
     * Not part of Tag Manager's DataLayer; it returns the live list of pushed copies.
     */
    public List<Map<String, Object>> getPushed() {
        return pushed;
    }
}
