package com.dordevik.materialdesign.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows an on/off state. Its row takes the taps and sets the state, so the switch itself takes
 * none.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setClickable(false);
        setFocusable(false);
    }
}
