/*
 * Full-screen Activity that pages through a list of image addresses in zoomable views, opening at
 * a chosen image. It reads the list from the "photo" extra and the start index from "position",
 * and gives them to MyAdapter through the shared mInvestImages field. It keeps an "index/total"
 * counter in step as pages change. Tapping the surrounding layout closes the screen.
 */
package com.calvilor.ingdannews.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.utils.BitmapManager;

import java.util.List;

public class PhotoView extends Activity {
    private ViewPager mPhotoViewpager;
    private TextView mPic_count;
    private List<String> mInvestImages;//图片地址
    /**
     * Holds only the page view most recently built by instantiateItem. The pager also builds
     * neighbouring pages, so this need not be the one on screen.
     */
    private uk.co.senab.photoview.PhotoView mPv;
    private int mPosition;
    private RelativeLayout mRlphoto;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager_photo);
        initView();
    }

    private void initView() {
        mPhotoViewpager = (ViewPager) findViewById(R.id.photo_viewpager);
        mPic_count = (TextView) findViewById(R.id.photo_viewpager_pic_count);
        mRlphoto = (RelativeLayout) findViewById(R.id.rl_photo_viewpager);
        //从Intent获取图片
        Intent intent = getIntent();
        // The extra must hold a serializable List of String addresses; the unchecked cast does not
        // verify the element type.
        mInvestImages = (List<String>) intent.getSerializableExtra("photo");
        mPosition = intent.getIntExtra("position", 0);
        //默认为点击的那张
        if (mInvestImages.size() == 0) {
            // An empty list shows 0/0, since there is no page to count as current.
            mPic_count.setText("0/" + mInvestImages.size());
        } else {
            // mPosition + 1 is added as ints before string concatenation, so index 2 of 5 images
            // shows 3/5.
            mPic_count.setText(mPosition + 1 + "/" + mInvestImages.size());
        }
        mPhotoViewpager.setAdapter(new MyAdapter());
        // Called after setAdapter because the pager needs an item count to move to the given
        // index.
        mPhotoViewpager.setCurrentItem(mPosition);

        mPhotoViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection matters here; the scroll callbacks are left empty.
                selectPointAndDesc(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRlphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 设置页数
     *
     * @param position
     */
    private void selectPointAndDesc(int position) {
        // Converts the zero-based page index to the one-based number shown, e.g. index 0 of 4
        // shows 1/4.
        mPic_count.setText(position + 1 + "/" + mInvestImages.size());

    }

    /**
     * 适配器
     */
    public class MyAdapter extends PagerAdapter {

        //图片的个数
        @Override
        public int getCount() {
            return mInvestImages != null ? mInvestImages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String photo = mInvestImages.get(position);
            // A new zoomable view is built for every page; views are never reused, and destroyItem
            // only detaches them.
            mPv = new uk.co.senab.photoview.PhotoView(PhotoView.this);
            BitmapManager.displayImage(mPv, photo, R.drawable.small_noimg);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // MATCH_PARENT in both directions lets the zoomable view fill the whole page.
            container.addView(mPv,lp);
            return mPv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches pages the pager no longer keeps, so the container holds only live pages.
            container.removeView((View) object);
        }
    }
}
