/*
 * Inflates the no-internet footer layout into this LinearLayout and exposes its retry button
 * through a public field.
 */
package com.lorvalix.app.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorvalix.app.R;

public class CustomNoInternetFooter extends LinearLayout {
    public Button button;

    public CustomNoInternetFooter(Context context) {
        super(context);
        initView(context);
    }

    public CustomNoInternetFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomNoInternetFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Each constructor calls this, so button is set once construction returns, and calling it
     * again would inflate a second copy of the layout.
     */
    public final void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.no_internet_footer, this, true);
        button = findViewById(R.id.footer_retry_button);
        invalidate();
    }
}
