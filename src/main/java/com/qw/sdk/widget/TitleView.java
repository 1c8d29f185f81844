/*
 * A LinearLayout subclass with only the XML-inflation constructor and no behaviour of its own.
 */
package com.qw.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 弹窗标题栏
 */
public class TitleView extends LinearLayout {

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
