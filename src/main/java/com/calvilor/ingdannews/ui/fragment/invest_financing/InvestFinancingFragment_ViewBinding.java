/*
 * Binds the fragment's three @BindView fields to views found by id in the given source, each
 * required and cast to its declared type, and clears them again on unbind.
 */
package com.calvilor.ingdannews.ui.fragment.invest_financing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvilor.ingdannews.R;

public class InvestFinancingFragment_ViewBinding implements Unbinder {
  private InvestFinancingFragment target;

  @UiThread
  public InvestFinancingFragment_ViewBinding(InvestFinancingFragment target, View source) {
    this.target = target;

    target.mInvestTitlebar = Utils.findRequiredViewAsType(source, R.id.invest_titlebar, "field 'mInvestTitlebar'", RelativeLayout.class);
    target.mInvestContentContainer = Utils.findRequiredViewAsType(source, R.id.invest_content_container, "field 'mInvestContentContainer'", LinearLayout.class);
    target.mInvestTitlebarLogo = Utils.findRequiredViewAsType(source, R.id.invest_titlebar_logo, "field 'mInvestTitlebarLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvestFinancingFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInvestTitlebar = null;
    target.mInvestContentContainer = null;
    target.mInvestTitlebarLogo = null;
  }
}
