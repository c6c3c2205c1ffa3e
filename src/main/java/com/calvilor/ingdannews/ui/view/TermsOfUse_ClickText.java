/*
 * Styles a span of text as a blue link with no underline; tapping it opens TermsOfUseActivity with
 * the given URL as an extra.
 */
package com.calvilor.ingdannews.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calvilor.ingdannews.ui.activity.TermsOfUseActivity;

public class TermsOfUse_ClickText extends ClickableSpan {
    private Context context;
    private String mUrl;

    public TermsOfUse_ClickText(Context context,String mUrl) {
        this.context = context;
        this.mUrl=mUrl;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The 0xff alpha byte makes the colour fully opaque.
        ds.setColor(0xff237BCE);
        ds.setUnderlineText(false); // 下划线屏蔽
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, TermsOfUseActivity.class);
        // The URL travels under the extra key "URL".
        intent.putExtra("URL", mUrl);
        context.startActivity(intent);
    }
}
