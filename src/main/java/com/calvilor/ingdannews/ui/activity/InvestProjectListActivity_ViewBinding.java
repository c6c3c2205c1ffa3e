/*
 * Finds the content container in an InvestProjectListActivity's layout and stores it in the
 * activity's field, then clears that field on unbind. The target reference is nulled first, so a
 * second unbind throws.
 */
package com.calvilor.ingdannews.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvilor.ingdannews.R;

public class InvestProjectListActivity_ViewBinding implements Unbinder {
  private InvestProjectListActivity target;

  /**
   * Searches from the window's decor view, so the activity's layout must be set before this runs.
   */
  @UiThread
  public InvestProjectListActivity_ViewBinding(InvestProjectListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvestProjectListActivity_ViewBinding(InvestProjectListActivity target, View source) {
    this.target = target;

    target.mInvestRlContentContainer = Utils.findRequiredViewAsType(source, R.id.invest_rl_contentContainer, "field 'mInvestRlContentContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvestProjectListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInvestRlContentContainer = null;
  }
}
