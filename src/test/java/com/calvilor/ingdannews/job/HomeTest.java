package com.calvilor.ingdannews.job;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.activity.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** The home tab shows the server's channels as tabs, and the recommend channel's articles. */
public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsChannelsAndArticles() throws Exception {
        server.setCoverType("a201", 10); // a type this client has no layout for: its row stays empty
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), "创投") && shows(activity.getWindow().getDecorView(), "沪指震荡收涨，券商板块午后走强");
            }
        });
        // Opening an article greys its title: the rows are laid out again.
        ListView list = (ListView) activity.findViewById(R.id.m_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), "沪指震荡收涨，券商板块午后走强")) {
                list.getChildAt(i).performClick();
            }
        }
        settle();
        assertTrue(shows(list, "央行开展逆回购操作，市场流动性合理充裕"));
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
