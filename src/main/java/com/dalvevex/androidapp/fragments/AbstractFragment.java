package com.dalvevex.androidapp.fragments;

import android.support.v4.app.Fragment;

/**
 * Defines a common Extended Fragment.
 * 
 */

public class AbstractFragment extends Fragment {

}
