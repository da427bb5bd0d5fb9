/*
 * Lists the city guide held by DataManager in a ListView, using EfficientListAdapter with
 * CityGuideViewHolder to fill each row. Once the activity exists, the fragment asks for permission
 * to write to external storage. The permission callback checks the permission again and closes the
 * host activity if it is still not granted. The information popup offers an OK button that asks
 * again.
 */
package com.dalvevex.androidapp.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solsafen.bkdroid.adapters.EfficientListAdapter;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.cityguide.City;
import com.dalvevex.androidapp.viewholders.CityGuideViewHolder;

import java.util.List;

public class CityGuideFragment extends AbstractFragment {

    /**
     * The request code links the storage permission request to its case in
     * onRequestPermissionsResult.
     */
    private final static int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 103;
    private ListAdapter cityGuideAdapter;
    private ListView cityGuideListView;
    private List<City> cityGuide;

    public static CityGuideFragment newInstance() {
        CityGuideFragment fragment = new CityGuideFragment();
        return fragment;
    }


    public CityGuideFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_city_guide, container, false);
        cityGuideListView = (ListView) rootView.findViewById(R.id.listview_cityguide);
        // The adapter gets the list as DataManager returns it when the view is created; later
        // changes in DataManager do not refresh the list here.
        cityGuide = DataManager.getInstance().getCityGuide();
        cityGuideAdapter = new EfficientListAdapter<City>(getActivity(), R.layout.city_guide_listitem,
                CityGuideViewHolder.class, cityGuide);
        cityGuideListView.setAdapter(cityGuideAdapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Asks for the permission every time the activity is created, even when it is already
        // granted.
        requestStoragePermission();
    }

    private void displayPermissionInformationPopup() {
        String message = getString(R.string.storage_permisssion_text);
        // The popup only appears while the permission is missing; pressing OK asks for it again.
        if (!hasStoragePermission()) {
            showMessageOKCancel(message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestStoragePermission();
                }
            });
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(getString(R.string.generic_ok_button), okListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION:
                // The current permission state is checked instead of reading grantResults, and a
                // refusal finishes the whole host activity.
                if (hasStoragePermission()) {
                    // Permission Granted
                } else {
                    getActivity().finish();
                }
                break;
            default:
                // Other request codes are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

    private boolean hasStoragePermission() {
        // Compares PermissionChecker's answer for WRITE_EXTERNAL_STORAGE with PERMISSION_GRANTED,
        // so any other result counts as not granted.
        return PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Fragment.requestPermissions sends the answer back to this fragment's
        // onRequestPermissionsResult with request code 103.
        requestPermissions(permissions, REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION);
    }
}
