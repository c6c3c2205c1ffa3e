package com.calvilor.ingdannews.job;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.UserConfig;
import com.calvilor.ingdannews.ui.activity.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static com.calvilor.ingdannews.job.HomeTest.shows;

/**
 * The invest tab shows what the stored user type calls for, and rebuilds when the tab is shown again.
 * A tall screen lets the list lay out all its rows.
 */
@Config(qualifiers = "h1600dp")
public class InvestTabTest extends AppTestCase {

    @Test
    public void investTabFollowsUserType() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View screen = activity.getWindow().getDecorView();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.main_bottome_switcher_container);

        // A visitor sees the default view: its header and the latest three projects.
        tabs.getChildAt(1).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(screen, "最新项目") && shows(screen, "智送物流") && !shows(screen, "图灵视觉") && !shows(screen, "筛选");
            }
        });

        // An investor sees the whole project list with its recommend and filter bar.
        UserConfig.setUserType("INVESTOR");
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(screen, "筛选") && shows(screen, "图灵视觉") && !shows(screen, "最新项目");
            }
        });
        // After a recommend pick, a pull reloads the list and both heads with the first recommend tab.
        call("/toutiao/v1/interaction/collection", "token", signIn("13800000004"), "article_id", "s5", "cate", "stock");
        View list = activity.findViewById(R.id.invest_listview);
        activity.findViewById(R.id.invest_projects_recommend).performClick();
        InvestProjectListTest.pick(R.id.projects_recommend_gridview, "最热");
        InvestProjectListTest.expect(list, "图灵视觉", "智送物流", "云账房", "鲜果时光", "康医助手");
        NewsListTest.pullDown((ListView) list);
        InvestProjectListTest.expect(list, "智送物流", "云账房", "鲜果时光", "康医助手", "图灵视觉");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "推荐".contentEquals(((TextView) activity.findViewById(R.id.fixed_head_tv_recommend)).getText());
            }
        });

        // An entrepreneur sees the entrepreneur layout.
        UserConfig.setUserType("ENTREPRENEUR");
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(screen, "创业者项目管理即将上线") && !shows(screen, "筛选") && !shows(screen, "智送物流");
            }
        });
    }
}
