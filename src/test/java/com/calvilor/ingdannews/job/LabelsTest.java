/*
 * Checks the interest-label picker from start to finish. It waits for the grid to fill, then taps
 * two labels and confirms that the button stays off. A third tap turns the button on, and pressing
 * it finishes the screen and starts MainActivity. The test then reads the label list back from the
 * server to check which labels were saved for this device.
 */
package com.calvilor.ingdannews.job;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.activity.LabelsActivity;
import com.calvilor.ingdannews.ui.activity.home.MainActivity;
import com.calvilor.ingdannews.utils.Deviceid;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Fewer than three labels keep the button off; three are saved on the server and the main screen opens. */
public class LabelsTest extends AppTestCase {

    @Test
    public void pickThreeLabels() throws Exception {
        final LabelsActivity activity = Robolectric.buildActivity(LabelsActivity.class).setup().get();
        final GridView grid = activity.findViewById(R.id.gview);
        // Child 3 is tapped later, so the grid must have laid out at least four children before
        // any tap.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() >= 4;
            }
        });
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        // Advancing the main looper by 100 ms runs any posted update, so the button is checked
        // after the UI has reacted to the second pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(activity.findViewById(R.id.btn_experience).isEnabled());
        grid.getChildAt(3).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.btn_experience).isEnabled();
            }
        });
        activity.findViewById(R.id.btn_experience).performClick();
        // Pressing the button saves the picks first, so the screen finishes only after that work
        // is done.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The server returns every label for this device with an isSelect flag, and only flagged
        // ids are collected, in server order.
        List<String> saved = new ArrayList<>();
        for (JsonElement e : call("/toutiao/v1/interest/getInterestList", "deviceid", Deviceid.getDeviceid(activity))
                .getAsJsonObject("data").getAsJsonArray("interest")) {
            if (e.getAsJsonObject().get("isSelect").getAsBoolean()) {
                saved.add(e.getAsJsonObject().get("_id").getAsString());
            }
        }
        // Taps at positions 0, 2 and 3 should map to ids i1, i3 and i4, which shows that the grid
        // order matches the server order.
        assertEquals("[i1, i3, i4]", saved.toString());
    }
}
