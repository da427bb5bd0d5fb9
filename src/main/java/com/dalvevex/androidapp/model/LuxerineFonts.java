/*
 * Each constant carries the asset path that getPath returns. The constant Light differs in case
 * from the others, so valueOf matches it only as written.
 */
package com.dalvevex.androidapp.model;

/**
 * The fonts shipped in the assets, with their asset paths.
 */
public enum LuxerineFonts {
    LUXERINE("fonts/Luxerine-Regular.ttf"),
    LUXERINE_BOLD("fonts/Luxerine-Bold.ttf"),
    ARIAL("fonts/Arial.ttf"),
    ARIAL_BOLD("fonts/Arial-Bold.ttf"),
    Light("fonts/Luxerine-Light.ttf");

    private final String path;

    LuxerineFonts(String path) {
        this.path = path;
    }

    /**
     * @return The path of the font file in the assets
     */
    public String getPath() {
        return path;
    }
}
