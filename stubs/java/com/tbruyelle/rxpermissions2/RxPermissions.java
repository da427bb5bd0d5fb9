/*
 * A small working replacement for RxPermissions (com.tbruyelle:rxpermissions2), which no registry
 * here serves.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Stands in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions for RxJava 2), which no
 * registry here serves. Only what com.solsafen.bkrxfingerprint calls: the constructor and request.
 * Permissions not yet granted are asked through the platform by a headless support Fragment, which
 * receives the answer in onRequestPermissionsResult.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits true, then completes, when every permission is granted: at once when they already are,
     * else once the user has answered the platform's request. Emits false when any is refused.
     * Call it on the main thread.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // With no permissions the loop is skipped and true is emitted, where RxPermissions
                // throws IllegalArgumentException.
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        requestFragment().request(permissions, emitter);
                        return;
                    }
                }
                emitter.onNext(true);
                emitter.onComplete();
            }
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /**
     * Headless fragment that asks the platform and hands each answer to the waiting subscriber.
     */
    public static class RequestFragment extends Fragment {

        /**
         * This fragment never calls setRetainInstance, unlike RxPermissions' own fragment, so its
         * pending emitters do not outlive the activity.
         */
        private final SparseArray<ObservableEmitter<Boolean>> pending = new SparseArray<>();
        private int nextRequestCode;

        void request(String[] permissions, ObservableEmitter<Boolean> emitter) {
            // A fragment's request code must fit in 16 bits.
            int requestCode = nextRequestCode++ & 0xffff;
            pending.put(requestCode, emitter);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ObservableEmitter<Boolean> emitter = pending.get(requestCode);
            // None after the activity was recreated while the platform was asking.
            if (emitter == null) {
                return;
            }
            pending.remove(requestCode);
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
