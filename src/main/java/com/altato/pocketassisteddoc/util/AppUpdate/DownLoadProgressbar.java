/*
 * Draws a rounded progress bar itself: a full-width gray track, then a green part whose width is
 * the current value's share of the maximum. Each setter invalidates the view, so the next draw
 * shows the new value.
 */
package com.altato.pocketassisteddoc.util.AppUpdate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类描述：下载进度条（灰色底，绿色为已下载部分）
 */
public class DownLoadProgressbar extends View {
    private float maxValue = 100;
    private float currentValue;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public DownLoadProgressbar(Context context) {
        super(context);
    }

    public DownLoadProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as the corner radius gives both bars fully round ends.
        float radius = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The share is capped at 1, and is 0 when the maximum is not positive. For example, 30 of
        // 120 gives 0.25, so a bar 200 px wide fills 50 px, and 150 of 120 fills it all.
        float percent = maxValue > 0 ? Math.min(currentValue / maxValue, 1f) : 0;
        paint.setColor(Color.parseColor("#2DBE60"));
        rect.set(0, 0, getWidth() * percent, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
