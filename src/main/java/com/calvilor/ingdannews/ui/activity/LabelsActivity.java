/*
 * Lets the user pick interest labels from a grid and saves the choice before opening the main
 * screen. initNet fetches the labels through LabelsPresenter and fills the QuickAdapter. Each row
 * render shows a label with its selected state, and a tap toggles that state and redraws the grid.
 * The confirm button stays disabled until at least three labels are selected. Pressing it sends
 * the comma-joined ids with the device id and stored user token; on success it stores the device
 * id, opens MainActivity and finishes, while the back key is swallowed throughout.
 */
package com.calvilor.ingdannews.ui.activity;

import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.model.net.LabelsBean;
import com.calvilor.ingdannews.presenter.activity.LabelsPresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.activity.home.MainActivity;
import com.calvilor.ingdannews.ui.adapter.listview.BaseAdapterHelper;
import com.calvilor.ingdannews.ui.adapter.listview.QuickAdapter;
import com.calvilor.ingdannews.ui.base.BaseActivity;
import com.calvilor.ingdannews.utils.Deviceid;
import com.calvilor.ingdannews.utils.SPUtils;

import java.util.List;

public class LabelsActivity extends BaseActivity implements View.OnClickListener {
    private GridView gview;
    /**
     * Comma-joined ids of the selected labels, rebuilt on each confirm press.
     */
    private String interest_id = "";
    private QuickAdapter<LabelsBean.LabelsData> mAdapter;
    private ImageView mLabelImg;
    private ImageView mAddImg;
    private TextView mExper;
    private LabelsPresenter mPresenter;
    private ImageView mExperience;
    /**
     * Read once in initViews and stored in preferences only after a successful save.
     */
    private String deviceid;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_interest_labels;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    protected void initViews() {
        mPresenter = new LabelsPresenter();
        gview = (GridView) findViewById(R.id.gview);
        mLabelImg = (ImageView) findViewById(R.id.iv_label_img);
        mAddImg = (ImageView) findViewById(R.id.iv_add_img);
        mExper = (TextView) findViewById(R.id.tv_exper);
        mExperience = (ImageView) findViewById(R.id.btn_experience);
        mExperience.setOnClickListener(this);
        // Build.VERSION.SDK is a string and is parsed to an int; from GINGERBREAD on, the grid
        // shows no over-scroll effect.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
            gview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        deviceid = Deviceid.getDeviceid(getActivity());
        // The adapter starts with no data; initNet's onNext fills it.
        mAdapter = new QuickAdapter<LabelsBean.LabelsData>(getActivity(), R.layout.item_interest_labels, null) {
            @Override
            protected void convert(BaseAdapterHelper helper, LabelsBean.LabelsData item) {
                getItemData(helper, item);
            }
        };
        gview.setAdapter(mAdapter);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initData() {
        super.initData();
    }


    /**
     * Runs on every row render: selected labels get the select icon and a 0.35 overlay alpha,
     * unselected ones the add icon and 0.85. It ends by recounting the selection, so the button
     * follows every redraw.
     */
    private void getItemData(BaseAdapterHelper helper, final LabelsBean.LabelsData item) {
        helper.setImageUrl(R.id.iv_label_img, item.interest_image, R.drawable.labels_none);
        helper.setText(R.id.tv_exper, item.interest_name);
        helper.setImageResource(R.id.iv_add_img, item.isSelect ? R.drawable.select : R.drawable.add);
        View bgView = helper.getView(R.id.bg_view);
        if (item.isSelect) {
            bgView.setAlpha(0.35f);
        } else {
            bgView.setAlpha(0.85f);
        }
        helper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the label object held in the adapter's data, so the choice survives
                // redraws and is what experience() reads; notifyDataSetChanged re-renders the
                // rows, which re-runs updateBtn.
                item.isSelect = !item.isSelect;
                mAdapter.notifyDataSetChanged();
            }
        });
        updateBtn();
    }

    //根据选中的个数来更改button的背景
    private void updateBtn() {
        // Counting stops at three because only reaching that threshold matters: e.g. 2 selected
        // leaves the button grey and disabled, 3 or more enables it.
        int num = 0;
        List<LabelsBean.LabelsData> list = mAdapter.getData();
        for (LabelsBean.LabelsData data : list) {
            if (data.isSelect)
                num++;
            if (num >= 3)
                break;
        }
        if (num >= 3) {
            mExperience.setImageResource(R.drawable.experience_press);
            mExperience.setEnabled(true);
        } else {
            mExperience.setImageResource(R.drawable.experience_none);
            mExperience.setEnabled(false);
        }
    }

    @Override
    protected void initNet() {
        mPresenter.getLabels(new CommentSubscriber<LabelsBean>(getActivity()) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(LabelsBean labelsBean) {
                // Clearing first replaces any earlier list instead of appending to it.
                mAdapter.clear();
                mAdapter.addAll(labelsBean.interest);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_experience:
                experience();
                break;
        }
    }

    public void experience() {    //点击事件
        List<LabelsBean.LabelsData> labelsData = mAdapter.getData();
        // Starts as null so the first selected id is taken as is and later ones get a comma
        // prefix, e.g. selected ids a, b, c give "a,b,c".
        interest_id = null;
        for (int i = 0; i < labelsData.size(); i++) {
            LabelsBean.LabelsData labelData = labelsData.get(i);
            if (labelData.isSelect) {
                if (interest_id == null) {
                    interest_id = labelData._id;
                } else {
                    interest_id = interest_id + "," + labelData._id;
                }
            }
        }
        // Empty string when no token has been stored.
        String user_token = SPUtils.getString("User_Token", "");
        mPresenter.saveLabels(new CommentSubscriber<LabelsBean>(getActivity()) {
            @Override
            public void onError(Throwable e) {
                // Failures are only logged; the user stays on this screen and can press again.
                Log.e("onError: ", e.toString());
            }

            @Override
            public void onNext(LabelsBean labelsBean) {
                // The device id is saved only after the server accepts the labels, then the main
                // screen replaces this one.
                SPUtils.putString("deviceid", deviceid);
                openActivity(MainActivity.class);
                finish();
            }
        }, Deviceid.getDeviceid(getActivity()), interest_id, user_token);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on this screen; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
