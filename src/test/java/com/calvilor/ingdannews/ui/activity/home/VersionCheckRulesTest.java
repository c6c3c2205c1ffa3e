/*
 * Checks MainActivity's update prompt against pairs of local and server version strings. Each
 * probe sets the local versionName in Robolectric's package manager shadow, builds a
 * NewVersionBean from JSON with mustUpdate 0, and calls the private checkNewsVersion by
 * reflection. A probe counts as an offer when the shown-dialog count grew during that call. The
 * activity is built once and shared by all probes.
 */
package com.calvilor.ingdannews.ui.activity.home;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.model.net.NewVersionBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's version comparison: a lower part counts only when the higher parts are equal. */
public class VersionCheckRulesTest extends AppTestCase {

    private MainActivity activity;

    /** Whether the check of the local version against the server's offers an update. */
    private boolean offers(String local, String server) throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = local;
        NewVersionBean bean = new Gson().fromJson("{\"newVersion\":\"" + server + "\",\"mustUpdate\":0}", NewVersionBean.class);
        Method check = MainActivity.class.getDeclaredMethod("checkNewsVersion", NewVersionBean.class);
        check.setAccessible(true);
        // Dialogs from earlier probes stay in the shown list, so only growth during this call
        // counts as an offer.
        int before = ShadowDialog.getShownDialogs().size();
        check.invoke(activity, bean);
        return ShadowDialog.getShownDialogs().size() > before;
    }

    @Test
    public void lowerPartsCountOnlyWhenHigherOnesAreEqual() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // 2.0.5 against 1.9.9: the lower major part on the server decides, so its larger minor and
        // patch parts bring no offer.
        assertEquals(false, offers("2.0.5", "1.9.9"));
        assertEquals(false, offers("1.2.0", "1.1.9"));
        assertEquals(true, offers("1.0.5", "1.1.0"));
        assertEquals(true, offers("1.1.2", "1.1.3"));
        assertEquals(false, offers("1.1.3", "1.1.3"));
        assertEquals(true, offers("1.9.9", "2.0.0"));
    }
}
