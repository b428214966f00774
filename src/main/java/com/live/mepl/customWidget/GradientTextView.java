package com.live.mepl.customWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.live.mepl.R;

/**
 * A TextView whose text is drawn with a left-to-right gradient across its width, from its text
 * colour to the app's accent colour.
 */
public class GradientTextView extends AppCompatTextView {

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, getCurrentTextColor(),
                ContextCompat.getColor(getContext(), R.color.colorAccent), Shader.TileMode.CLAMP));
        super.onDraw(canvas);
    }
}
