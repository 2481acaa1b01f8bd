package com.valrarix.sunnah.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valrarix.sunnah.utils.UniversalHelper;

/**
 * A TextView in the Noto face (the asset NotoSans-Regular.ttf) made bold.
 */
public class NotoBoldTextView extends TextView {

    public NotoBoldTextView(Context context) {
        super(context);
        init(context);
    }

    public NotoBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NotoBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        UniversalHelper.setTypeFaceOnTextView(context, new TextView[]{this});
        // The bold style of the face just set (Typeface.create(face, BOLD)).
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
