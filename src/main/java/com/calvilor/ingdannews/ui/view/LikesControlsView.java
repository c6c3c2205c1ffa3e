/*
 * A like button: it inflates likes_controls_layout into itself, takes its count from
 * setLikesAmount and its starting state from init, and on a click either shows the already-liked
 * toast or adds one to the count, switches to the pressed colors and images and notifies the
 * OnLikeListener. A click can only turn the liked state on; only init(false) turns it off again.
 */
package com.calvilor.ingdannews.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilor.ingdannews.R;

public class LikesControlsView extends RelativeLayout implements View.OnClickListener {

    private TextView mLikesControlsTv;
    private ImageView mLikesControlsIv;
    private RelativeLayout mLikesControlsContainer;
    /**
     * Stops a second like from being counted; set by init and by the first click.
     */
    private boolean mIsLike = false;
    private int mAmount;
    private Context mContext;
    private OnLikeListener onLikeListener;

    public LikesControlsView(Context context) {
        this(context, null);
    }

    public LikesControlsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikesControlsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // find its children.
        View view = inflater.inflate(R.layout.likes_controls_layout, this);
        mLikesControlsTv = (TextView) view.findViewById(R.id.likes_controls_tv);
        mLikesControlsIv = (ImageView) view.findViewById(R.id.likes_controls_iv);
        mLikesControlsContainer = (RelativeLayout) view.findViewById(R.id.likes_controls_container);
        // The whole view takes clicks, not just the icon or the count.
        setOnClickListener(this);
    }

    /**
     * Sets the base that clicks add to, e.g. after setLikesAmount(5) a first click on an unliked
     * view shows 6; it does not change the liked look.
     */
    public void setLikesAmount(int amount) {
        mAmount = amount;
        mLikesControlsTv.setText(String.valueOf(amount));
    }

    public void init(boolean isLike) {
        mIsLike = isLike;
        if (isLike) {
            mLikesControlsTv.setTextColor(Color.parseColor("#ee4f2e"));
            mLikesControlsIv.setImageResource(R.drawable.news_likes_press);
            mLikesControlsContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.likes_controls_press_bg));
        } else {
            mLikesControlsTv.setTextColor(Color.parseColor("#888888"));
            mLikesControlsIv.setImageResource(R.drawable.news_likes_nomal);
            mLikesControlsContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.likes_controls_nomal_bg));
        }
    }

    @Override
    public void onClick(View v) {
        if (mIsLike) {
            Toast.makeText(mContext, mContext.getString(R.string.news_already_likes), Toast.LENGTH_SHORT).show();
        } else {
            mAmount++;
            mLikesControlsTv.setText(String.valueOf(mAmount));
            mLikesControlsTv.setTextColor(Color.parseColor("#ee4f2e"));
            mLikesControlsIv.setImageResource(R.drawable.news_likes_press);
            mLikesControlsContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.likes_controls_press_bg));
            mIsLike = true;
            // The listener is optional and fires once per new like, after the view already shows
            // it.
            if (onLikeListener != null) {
                onLikeListener.onClickLike();
            }
        }

    }

    public interface OnLikeListener {
        void onClickLike();
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }
}
