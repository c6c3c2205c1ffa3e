package com.calvilor.ingdannews.job;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.activity.InvestProjectListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The project list, its recommend popup (a pick reorders the list) and its filter popup (a pick
 * reloads the list with only the matching projects). A tall screen lets the list lay out all its rows.
 */
@Config(qualifiers = "h1600dp")
public class InvestProjectListTest extends AppTestCase {

    @Test
    public void recommendAndFilterReloadTheList() throws Exception {
        // The investor has collected 图灵视觉, so it is the "hottest" project.
        call("/toutiao/v1/interaction/collection", "token", signIn("13800000004"), "article_id", "s5", "cate", "stock");
        final InvestProjectListActivity activity = Robolectric.buildActivity(InvestProjectListActivity.class).setup().get();
        final View list = activity.findViewById(R.id.invest_listview);
        expect(list, "智送物流", "云账房", "鲜果时光", "康医助手", "图灵视觉");

        activity.findViewById(R.id.invest_projects_recommend).performClick();
        pick(R.id.projects_recommend_gridview, "最热");
        expect(list, "图灵视觉", "智送物流", "云账房", "鲜果时光", "康医助手");

        // Field "人工智能" keeps only the AI projects, in the chosen order.
        activity.findViewById(R.id.invest_projects_filter).performClick();
        pick(R.id.invest_field_gridview, "人工智能");
        latestPopup().findViewById(R.id.invest_filter_confirm).performClick();
        expect(list, "图灵视觉", "智送物流");

        // A pull keeps the filter and returns to the first recommend tab, for page 1 too.
        NewsListTest.pullDown((ListView) list);
        expect(list, "智送物流", "图灵视觉");
    }

    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the tab with this name in the open popup's grid. */
    static void pick(int gridId, String name) throws Exception {
        settle();
        GridView grid = (GridView) latestPopup().findViewById(gridId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tab = grid.getChildAt(i);
            if (HomeTest.shows(tab, name)) {
                grid.performItemClick(tab, i, i);
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    static void expect(final View list, final String... titles) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(list, new ArrayList<String>()).equals(Arrays.asList(titles));
            }
        });
    }

    /** The project titles on screen, top to bottom. */
    private static List<String> titles(View view, List<String> out) {
        if (view.getId() == R.id.invest_item_tv_title && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
