/*
 * A TextView that passes itself to UniversalHelper.setTypeFaceOnTextView from each of its three
 * constructors. Views built in code and views inflated from XML all end up with the same face.
 */
package com.valrarix.sunnah.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valrarix.sunnah.utils.UniversalHelper;

/**
 * A TextView in the regular Noto face (the asset NotoSans-Regular.ttf).
 */
public class NotoTextView extends TextView {

    public NotoTextView(Context context) {
        super(context);
        init(context);
    }

    public NotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        // The view is wrapped in a one-element array because the helper takes an array of views.
        // It runs after super, so it overrides any typeface given in the XML.
        UniversalHelper.setTypeFaceOnTextView(context, new TextView[]{this});
    }
}
