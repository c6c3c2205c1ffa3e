/*
 * Caches one tab fragment per position 0 to 3 in a static SparseArray, creating each on its first
 * request. Later requests for positions 1 and 3 also post "INVEST_UPDATE" or "ME_INIT_NET" so
 * those tabs refresh. clear empties the cache so the next requests build new instances.
 */
package com.calvilor.ingdannews.ui.activity.home;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.calvilor.ingdannews.ui.fragment.HomeFragment;
import com.calvilor.ingdannews.ui.fragment.MeFragment;
import com.calvilor.ingdannews.ui.fragment.PlayerFragment;
import com.calvilor.ingdannews.ui.fragment.invest_financing.InvestFinancingFragment;

import de.greenrobot.event.EventBus;

public class MainUtils {
    /**
     * Static, so cached fragments outlive any single activity until clear is called.
     */
    private static SparseArray<Fragment> fmts = new SparseArray<>();

    /**
     * Example: the first getFragment(3) creates and stores a MeFragment, and a second call returns
     * that same instance and posts "ME_INIT_NET".
     */
    public static Fragment getFragment(int position) {
        Fragment fragment = fmts.get(position);
        switch (position) {
            case 0:
                if (fragment == null) {
                    fragment = new HomeFragment();
                    fmts.append(position, fragment);
                }
                break;
            case 1:
                if (fragment == null) {
                    fragment = new InvestFinancingFragment();
                    fmts.append(position, fragment);
                } else {
                    EventBus.getDefault().post("INVEST_UPDATE");
                }
                break;
            case 2:
                if (fragment == null) {
                    fragment = new PlayerFragment();
                    fmts.append(position, fragment);
                }
                break;
            case 3:
                if (fragment == null) {
                    fragment = new MeFragment();
                    fmts.append(position, fragment);
                } else {
                    EventBus.getDefault().post("ME_INIT_NET");
                }
                break;

        }
        // Positions outside 0 to 3 match no case and return null, since nothing is stored for
        // them.
        return fragment;
    }

    /**
     * 清空缓存的 fragment
     */
    public static void clear() {
        fmts.clear();
    }


}
