/*
 * Draws exactly like CircleImageView and adds only its own type name.
 */
package com.welvoza.malt.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 物流状态里的圆形头像
 */
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
