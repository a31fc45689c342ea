/*
 * Plain View subclass that adds nothing beyond passing the three-argument constructor through to
 * View.
 */
package com.mb.dialer.key;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DialerKey extends View {

    public DialerKey(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

}
