// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2), not served here: on subscription it
// checks each permission with the platform (ContextCompat.checkSelfPermission), asks the platform
// for the missing ones through a view-less fragment, and emits the answer through RxJava 2.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public class RxPermissions {
    static final String TAG = "RxPermissions";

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

    /** Emits true once, when every permission is granted, else false. */
    public Observable<Boolean> request(final String... permissions) {
        return ask(permissions).map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> list) {
                for (Permission p : list) if (!p.granted) return false;
                return true;
            }
        });
    }

    /** Emits one Permission combining the answers for all of them. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return ask(permissions).map(new Function<List<Permission>, Permission>() {
            @Override
            public Permission apply(List<Permission> list) {
                return new Permission(list);
            }
        });
    }

    /**
     * An empty permission list is not checked in this stub: nothing is missing, so request() emits
     * true and requestEachCombined() emits a granted Permission with an empty name, unlike
     * RxPermissions, which throws IllegalArgumentException.
     */
    private Observable<List<Permission>> ask(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<List<Permission>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Permission>> emitter) {
                Context context = activity != null ? activity : fragment.requireContext();
                final List<Permission> granted = new ArrayList<>();
                List<String> missing = new ArrayList<>();
                for (String p : permissions) {
                    if (ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED) {
                        granted.add(new Permission(p, true, false));
                    } else {
                        missing.add(p);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onNext(granted);
                    emitter.onComplete();
                    return;
                }
                helperFragment().request(missing.toArray(new String[0]), new RxPermissionsFragment.ResultListener() {
                    @Override
                    public void onResult(List<Permission> answers) {
                        // The permissions that were already granted come before the ones just
                        // asked for, so a combined name may not follow the argument order, which
                        // RxPermissions keeps.
                        List<Permission> all = new ArrayList<>(granted);
                        all.addAll(answers);
                        emitter.onNext(all);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private RxPermissionsFragment helperFragment() {
        FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        RxPermissionsFragment f = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new RxPermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
        }
        return f;
    }
}
