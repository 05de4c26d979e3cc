/*
 * Static attach, detach, show and hide entry points that take a Fragment and leave both the
 * fragment and its state untouched.
 */
package cn.cc.hi.fragment;

import androidx.fragment.app.Fragment;

/**
 * FragmentHelper：所有方法均为空实现。
 */
public class FragmentHelper {

    public static void attachFragment(Fragment fragment) { }

    public static void detachFragment(Fragment fragment) { }

    public static void showFragment(Fragment fragment) { }

    public static void hideFragment(Fragment fragment) { }
}
