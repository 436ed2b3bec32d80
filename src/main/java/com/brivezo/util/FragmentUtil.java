/*
 * Static helpers that build Fragment instances by reflection and run one-step add, replace or
 * remove transactions on a given FragmentManager. Each transaction method does nothing when the
 * manager or fragment is null, and commits its transaction before returning.
 */
package com.brivezo.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 用于Fragment的管理
 */
public final class FragmentUtil {

    public static Fragment create(Class<Fragment> type) {
        return create(type, null);
    }

    /**
     * Needs a public no-argument constructor. Any reflection failure is printed and null is
     * returned, so callers must check the result.
     */
    public static Fragment create(Class<Fragment> type, Bundle args) {
        Fragment fragment = null;
        try {
            fragment = type.newInstance();
            if (fragment != null && args != null) {
                fragment.setArguments(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    public static void add(FragmentManager fragmentManager, int id, Fragment fragment) {
        add(fragmentManager, id, fragment, null);
    }

    /**
     * The bundle is attached before the commit so the fragment can read it once created. A null
     * bundle leaves existing arguments as they are.
     */
    public static void add(FragmentManager fragmentManager, int id, Fragment fragment, Bundle args) {
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (args != null) {
                fragment.setArguments(args);
            }
            fragmentTransaction.add(id, fragment);
            fragmentTransaction.commitAllowingStateLoss(); // 防止当Activity已经被释放时引发IlegalStateException
        }
    }

    public static void replace(FragmentManager fragmentManager, int id, Fragment fragment, Bundle args) {
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Unlike add, this assigns args even when null, replacing whatever arguments the
            // fragment held.
            fragment.setArguments(args);
            fragmentTransaction.replace(id, fragment);
            fragmentTransaction.commitAllowingStateLoss(); // 防止当Activity已经被释放时引发IlegalStateException

        }
    }

    public static void remove(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss(); // 防止当Activity已经被释放时引发IlegalStateException
        }
    }

}
