/*
 * A TextView that sets a font from the app's assets in each of its three constructors. Views built
 * in code and views inflated from XML, with or without a default style attribute, all get the same
 * face.
 */
package com.valrarix.sunnah.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the Arabic face (the asset Muhammadi_Quranic.ttf).
 */
public class ArabicTextView extends TextView {

    public ArabicTextView(Context context) {
        super(context);
        init(context);
    }

    public ArabicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArabicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        // Runs after super in every constructor, so this face replaces any typeface that the XML
        // attributes set during construction.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Muhammadi_Quranic.ttf"));
    }
}
