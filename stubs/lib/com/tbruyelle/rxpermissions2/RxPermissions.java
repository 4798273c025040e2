/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2): request(permissions...)
 * gives an Observable that emits once whether every asked permission is granted. Missing
 * permissions are asked through a headless fragment (RxPermissionsFragment) whose
 * onRequestPermissionsResult answers. Subscribe on the main thread.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class RxPermissions {

    static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public boolean isGranted(String permission) {
        Context context = activity != null ? activity : fragment.getContext();
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true once if all permissions are (or get) granted, false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                final List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    return Observable.just(true);
                }
                RxPermissionsFragment headless = headlessFragment();
                if (headless == null) {
                    return Observable.just(false);
                }
                return headless.request(missing.toArray(new String[0]));
            }
        });
    }

    private RxPermissionsFragment headlessFragment() {
        FragmentManager manager;
        if (activity != null) {
            manager = activity.getSupportFragmentManager();
        } else if (fragment.isAdded()) {
            manager = fragment.getChildFragmentManager();
        } else {
            // A fragment that is not added gives no headless fragment here, so request emits false
            // for any missing permission; the library instead calls getChildFragmentManager on it,
            // which throws for a fragment not yet attached.
            return null;
        }
        RxPermissionsFragment headless = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (headless == null) {
            headless = new RxPermissionsFragment();
            manager.beginTransaction().add(headless, TAG).commitNowAllowingStateLoss();
        }
        return headless;
    }
}
