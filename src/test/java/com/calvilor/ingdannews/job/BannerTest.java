/*
 * Opens the main screen and switches tab, then waits until the banner view is shown and contains
 * its pager. The first page is tapped, and its intent is built into a detail activity that must
 * show the project. The test then waits for the carousel to advance by one and taps again,
 * checking the link intent. shownPage picks the on-screen page by stored position, because
 * ViewPager also keeps neighbouring pages as children.
 */
package com.calvilor.ingdannews.job;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.activity.BannerDetailActivity;
import com.calvilor.ingdannews.ui.activity.InvestDetailActivity;
import com.calvilor.ingdannews.ui.activity.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The invest tab's banner carousel; a project banner opens that project, a link banner its page. */
public class BannerTest extends AppTestCase {

    @Test
    public void bannerShowsDotsAndOpensProjectOrLink() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.main_bottome_switcher_container)).getChildAt(1).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View banner = activity.findViewById(R.id.invest_banner_view);
                return banner != null && banner.isShown() && banner.findViewById(R.id.item_home_picture_pager) != null;
            }
        });
        View banner = activity.findViewById(R.id.invest_banner_view);
        ViewGroup dots = (ViewGroup) banner.findViewById(R.id.item_home_picture_container_indicator);
        assertEquals(View.VISIBLE, dots.getVisibility());
        // Two dots, one for each of the two banners the test walks through.
        assertEquals(2, dots.getChildCount());

        final ViewPager pager = (ViewPager) banner.findViewById(R.id.item_home_picture_pager);
        shownPage(pager).performClick();
        Intent project = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvestDetailActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("s1", project.getStringExtra("project_id"));
        // Building the detail activity from the captured intent checks that project_id s1 really
        // loads that project.
        final InvestDetailActivity detail = Robolectric.buildActivity(InvestDetailActivity.class, project).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeTest.shows(detail.getWindow().getDecorView(), "基于人工智能的同城即时配送平台");
            }
        });

        // the carousel moves on by itself (every 5 s) to the second banner, a link
        final int first = pager.getCurrentItem();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getCurrentItem() == first + 1;
            }
        });
        shownPage(pager).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), link.getComponent().getClassName());
        // A link banner passes its target page as click_url.
        assertEquals(server.url() + "/article/a401.html", link.getStringExtra("click_url"));
    }

    /** The pager's page at its current item (ViewPager keeps each page's item in its layout params). */
    private static View shownPage(ViewPager pager) throws Exception {
        // position is not public in ViewPager.LayoutParams, so reflection reads it. Renaming it in
        // the support library would break this helper.
        Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Child index and page position differ once ViewPager has added or reused neighbour
            // pages.
            if (position.getInt(pager.getChildAt(i).getLayoutParams()) == pager.getCurrentItem()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no child holds the current item, for example before the pager has laid out
        // that page.
        throw new AssertionError("no page shown");
    }
}
