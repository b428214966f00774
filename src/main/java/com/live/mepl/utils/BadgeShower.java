/*
 * Builds its paints once in the constructor, then each setBadge call swaps one drawable in the
 * target's overlay: it removes it, and re-adds it with new text and bounds only for a positive
 * count. The drawable reads the shared text field each time it draws.
 */
package com.live.mepl.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws a round count badge over the top-right corner of a view, in the view's overlay.
 */
public class BadgeShower {

    private final View target;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private String text = "";

    private final Drawable badge = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), b.width() / 2f, circlePaint);
            // Subtracting half of descent plus ascent moves the baseline so the digits sit
            // vertically centred in the circle.
            canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public BadgeShower(Context context, View target, int badgeColor, int textColor) {
        this.target = target;
        float density = context.getResources().getDisplayMetrics().density;
        // 16dp badge with 10dp text, so at density 2 the badge is 32 px square.
        size = Math.round(16 * density);
        circlePaint.setColor(badgeColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows the count over the target; a count of 0 or less hides the badge.
     */
    public void setBadge(int count) {
        // Removing first keeps a single copy in the overlay across repeated calls.
        target.getOverlay().remove(badge);
        if (count <= 0) {
            return;
        }
        text = String.valueOf(count);
        // The square is pinned to the right edge using the width at this call, e.g. width 200 and
        // size 32 give 168 to 200.
        badge.setBounds(target.getWidth() - size, 0, target.getWidth(), size);
        target.getOverlay().add(badge);
        target.invalidate();
    }
}
