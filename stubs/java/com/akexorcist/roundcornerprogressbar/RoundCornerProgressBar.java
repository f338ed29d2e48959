// Stand-in for RoundCornerProgressBar (com.akexorcist), not the vendor's code. A view that draws
// a rounded track with the secondary progress and then the progress over it, out of max 100.
package com.akexorcist.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws fixed colours against a max of 100 and ignores the layout's custom attributes, whereas the
 * library reads its colours and max from them.
 */
public class RoundCornerProgressBar extends View {
    private static final float MAX = 100f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private float secondaryProgress;

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getSecondaryProgress() {
        return secondaryProgress;
    }

    public void setSecondaryProgress(float secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        drawBar(canvas, MAX, 0xFFE5E5E5, radius);
        drawBar(canvas, secondaryProgress, 0xFFFFD8A8, radius);
        drawBar(canvas, progress, 0xFFFE9402, radius);
    }

    private void drawBar(Canvas canvas, float value, int color, float radius) {
        float fraction = Math.max(0f, Math.min(value, MAX)) / MAX;
        rect.set(0, 0, getWidth() * fraction, getHeight());
        paint.setColor(color);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
