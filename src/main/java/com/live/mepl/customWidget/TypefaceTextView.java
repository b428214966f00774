package com.live.mepl.customWidget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.live.mepl.MeplLiveApp;

/**
 * A TextView in the app's regular typeface (MeplLiveApp.tfRegular, once the app has loaded it),
 * keeping the text style set in XML.
 */
public class TypefaceTextView extends AppCompatTextView {

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (MeplLiveApp.tfRegular != null) {
            setTypeface(MeplLiveApp.tfRegular, getTypeface() != null ? getTypeface().getStyle() : 0);
        }
    }
}
