/*
 * Binds the views of an AudioSharingActivity layout to the activity's fields and sends taps on
 * eight views to its clickEvent method, then undoes all of it on unbind. The constructor looks up
 * each view under a source root and casts it to the field's type. For each clickable view it also
 * keeps a private reference and installs a debouncing click listener. unbind clears the activity's
 * fields, removes every stored listener and drops the target, so a second unbind call throws.
 * Every lookup is required, so construction must happen only after the activity's layout exists.
 */
package com.calvilor.ingdannews.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.view.FolderTextView;
import com.calvilor.ingdannews.ui.view.MyScrollView;
import com.calvilor.ingdannews.ui.view.MyVideoPlayer;

public class AudioSharingActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; set to null by unbind, which marks the binding as
   * cleared.
   */
  private AudioSharingActivity target;

  /**
   * This and the seven view fields below hold each clickable view found in the constructor, so
   * unbind can detach the listener it was given.
   */
  private View view2131493015;

  private View view2131493019;

  private View view2131493016;

  private View view2131493020;

  private View view2131493028;

  private View view2131493029;

  private View view2131493030;

  private View view2131493072;

  /**
   * Searches from the window's decor view, so it only works once the activity's content view has
   * been set.
   */
  @UiThread
  public AudioSharingActivity_ViewBinding(AudioSharingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioSharingActivity_ViewBinding(final AudioSharingActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: the view is found untyped first, then cast,
    // so the same reference can be stored and given a listener.
    View view;
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.audiosharing_scrollview, "field 'mScrollView'", MyScrollView.class);
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.audiosharing_VideoPlayer, "field 'mVideoPlayer'", MyVideoPlayer.class);
    target.mRl_title = Utils.findRequiredViewAsType(source, R.id.audiosharing_rl_title, "field 'mRl_title'", RelativeLayout.class);
    // The description names both the field and clickEvent, so the error for a missing view points
    // at both uses.
    view = Utils.findRequiredView(source, R.id.audiosharing_iv_back, "field 'mAudiosharingIvBack' and method 'clickEvent'");
    target.mAudiosharingIvBack = Utils.castView(view, R.id.audiosharing_iv_back, "field 'mAudiosharingIvBack'", ImageView.class);
    view2131493015 = view;
    // Butter Knife's debouncing listener ignores further clicks on debounced views until the next
    // main-thread pass, so a quick double tap calls clickEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    target.mAudiosharingTvTitle = Utils.findRequiredViewAsType(source, R.id.audiosharing_tv_title, "field 'mAudiosharingTvTitle'", TextView.class);
    target.mAudiosharingTvBlackTitle = Utils.findRequiredViewAsType(source, R.id.audiosharing_tv_blacktitle, "field 'mAudiosharingTvBlackTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.audiosharing_iv_menu, "field 'mAudiosharingIvMenu' and method 'clickEvent'");
    target.mAudiosharingIvMenu = Utils.castView(view, R.id.audiosharing_iv_menu, "field 'mAudiosharingIvMenu'", ImageView.class);
    view2131493019 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audiosharing_iv_blackback, "field 'mAudiosharingIvBlackback' and method 'clickEvent'");
    target.mAudiosharingIvBlackback = Utils.castView(view, R.id.audiosharing_iv_blackback, "field 'mAudiosharingIvBlackback'", ImageView.class);
    view2131493016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audiosharing_iv_blackmenu, "field 'mAudiosharingIvBlackmenu' and method 'clickEvent'");
    target.mAudiosharingIvBlackmenu = Utils.castView(view, R.id.audiosharing_iv_blackmenu, "field 'mAudiosharingIvBlackmenu'", ImageView.class);
    view2131493020 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    // Title-view group: labels, user logo and a container, bound as plain fields without
    // listeners.
    target.mAsTitleviewTvTitle = Utils.findRequiredViewAsType(source, R.id.as_titleview_tv_title, "field 'mAsTitleviewTvTitle'", TextView.class);
    target.mAsTitleviewIvUserlogo = Utils.findRequiredViewAsType(source, R.id.as_titleview_iv_userlogo, "field 'mAsTitleviewIvUserlogo'", ImageView.class);
    target.mAsTitleviewTvUsername = Utils.findRequiredViewAsType(source, R.id.as_titleview_tv_username, "field 'mAsTitleviewTvUsername'", TextView.class);
    target.mAsTitleviewTvHonor = Utils.findRequiredViewAsType(source, R.id.as_titleview_tv_honor, "field 'mAsTitleviewTvHonor'", TextView.class);
    target.mAsTitleviewTvListen = Utils.findRequiredViewAsType(source, R.id.as_titleview_tv_listen, "field 'mAsTitleviewTvListen'", TextView.class);
    target.mAsTitleviewRlTitle = Utils.findRequiredViewAsType(source, R.id.as_titleview_rl_title, "field 'mAsTitleviewRlTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.as_titleview_tv_share, "field 'mAsTitleviewTvShare' and method 'clickEvent'");
    target.mAsTitleviewTvShare = Utils.castView(view, R.id.as_titleview_tv_share, "field 'mAsTitleviewTvShare'", TextView.class);
    view2131493028 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.as_titleview_tv_collect, "field 'mAsTitleviewTvCollect' and method 'clickEvent'");
    target.mAsTitleviewTvCollect = Utils.castView(view, R.id.as_titleview_tv_collect, "field 'mAsTitleviewTvCollect'", TextView.class);
    view2131493029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.as_titleview_tv_likes, "field 'mAsTitleviewTvLikes' and method 'clickEvent'");
    target.mAsTitleviewTvLikes = Utils.castView(view, R.id.as_titleview_tv_likes, "field 'mAsTitleviewTvLikes'", TextView.class);
    view2131493030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    target.mAsTitleviewRlInfo = Utils.findRequiredViewAsType(source, R.id.as_titleview_rl_info, "field 'mAsTitleviewRlInfo'", RelativeLayout.class);
    target.mAudiodescIvLogo = Utils.findRequiredViewAsType(source, R.id.audiodesc_iv_logo, "field 'mAudiodescIvLogo'", ImageView.class);
    target.mAudiodescTvTitle = Utils.findRequiredViewAsType(source, R.id.audiodesc_tv_title, "field 'mAudiodescTvTitle'", TextView.class);
    // The layout must use FolderTextView here (and for the sharer description below), or the cast
    // fails at bind time.
    target.mAudiodescTvDesc = Utils.findRequiredViewAsType(source, R.id.audiodesc_tv_desc, "field 'mAudiodescTvDesc'", FolderTextView.class);
    target.mSharerdescIvLogo = Utils.findRequiredViewAsType(source, R.id.sharerdesc_iv_logo, "field 'mSharerdescIvLogo'", ImageView.class);
    target.mSharerdescTvTitle = Utils.findRequiredViewAsType(source, R.id.sharerdesc_tv_title, "field 'mSharerdescTvTitle'", TextView.class);
    target.mSharerdescTvDesc = Utils.findRequiredViewAsType(source, R.id.sharerdesc_tv_desc, "field 'mSharerdescTvDesc'", FolderTextView.class);
    // This view is bound only for its click: the activity has no field for it, so the local
    // reference is the only thing that lets unbind remove its listener.
    view = Utils.findRequiredView(source, R.id.start, "method 'clickEvent'");
    view2131493072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field is nulled before clearing, so a repeated call fails at
    // the null check instead of clearing twice.
    AudioSharingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from holding views after its layout is gone.
    target.mScrollView = null;
    target.mVideoPlayer = null;
    target.mRl_title = null;
    target.mAudiosharingIvBack = null;
    target.mAudiosharingTvTitle = null;
    target.mAudiosharingTvBlackTitle = null;
    target.mAudiosharingIvMenu = null;
    target.mAudiosharingIvBlackback = null;
    target.mAudiosharingIvBlackmenu = null;
    target.mAsTitleviewTvTitle = null;
    target.mAsTitleviewIvUserlogo = null;
    target.mAsTitleviewTvUsername = null;
    target.mAsTitleviewTvHonor = null;
    target.mAsTitleviewTvListen = null;
    target.mAsTitleviewRlTitle = null;
    target.mAsTitleviewTvShare = null;
    target.mAsTitleviewTvCollect = null;
    target.mAsTitleviewTvLikes = null;
    target.mAsTitleviewRlInfo = null;
    target.mAudiodescIvLogo = null;
    target.mAudiodescTvTitle = null;
    target.mAudiodescTvDesc = null;
    target.mSharerdescIvLogo = null;
    target.mSharerdescTvTitle = null;
    target.mSharerdescTvDesc = null;

    // Each listener captures the target, so removing the listeners breaks the view-to-activity
    // reference before the stored views are dropped.
    view2131493015.setOnClickListener(null);
    view2131493015 = null;
    view2131493019.setOnClickListener(null);
    view2131493019 = null;
    view2131493016.setOnClickListener(null);
    view2131493016 = null;
    view2131493020.setOnClickListener(null);
    view2131493020 = null;
    view2131493028.setOnClickListener(null);
    view2131493028 = null;
    view2131493029.setOnClickListener(null);
    view2131493029 = null;
    view2131493030.setOnClickListener(null);
    view2131493030 = null;
    view2131493072.setOnClickListener(null);
    view2131493072 = null;
  }
}
