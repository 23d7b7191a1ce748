package com.zensavio;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The ReplaceFragment class replaces a fragment.
 */
public class ReplaceFragment {

    /**
     * Replace a fragment.
     *
     * @param fragmentManager  FragmentManager
     * @param fragmentIn Fragment
     * @param id view id
     */
    public static void replaceFragment(final FragmentManager fragmentManager,
                                       final Fragment fragmentIn,
                                       final int id) {
        // The transaction is not added to the back stack, so Back leaves the activity instead of
        // restoring the previous fragment. The change applies asynchronously, and state loss is
        // allowed, as answers may replace after the activity saved its state or was recreated:
        // MainActivity rebuilds its screen on creation, and a destroyed one's change is dropped.
        fragmentManager.beginTransaction().setCustomAnimations(
                R.anim.anim_slide_in_from_left,
                R.anim.anim_slide_out_from_left)
                .replace(id,
                        fragmentIn,
                        fragmentIn.getTag())
                .commitAllowingStateLoss();
    }
}
