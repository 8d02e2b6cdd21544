package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The recording area of a detail header: a vertical strip the recording's row is laid in.
 */
public class AudioViewLayout extends LinearLayout {

    public AudioViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
