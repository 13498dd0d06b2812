/*
 * Draws a ring-shaped gauge. onDraw sizes a square to 90% of the view's shorter side, strokes a
 * grey track and an accent arc over it, then writes the percentage and the bottom text. Each
 * setter only stores its value and calls invalidate, so a change appears on the next draw pass.
 */
package com.os.ram.booster.optimizer.arcprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.os.ram.booster.optimizer.R;

/**
 * An open arc of 270 degrees filled to getProgress() out of 100, with the percentage in its middle
 * and the bottom text in the gap under it.
 */
public class ArcProgress extends View {
    private static final float ARC_ANGLE = 270;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private String bottomText = "";

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 400 by 300 view, size is 270 and the stroke is 22.5. The oval is centred, then
        // inset by half the stroke so the stroke's outer edge stays inside the square.
        float size = Math.min(getWidth(), getHeight()) * 0.9f;
        float stroke = size / 12;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        oval.inset(stroke / 2, stroke / 2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.DKGRAY);
        // Android measures angles clockwise from three o'clock, so starting at 135 and sweeping
        // 270 leaves the 90-degree gap at the bottom, where the bottom text is drawn.
        canvas.drawArc(oval, 135, ARC_ANGLE, false, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        // Progress 50 sweeps 270 * 50 / 100 = 135 degrees; the float constant keeps the fraction.
        canvas.drawArc(oval, 135, ARC_ANGLE * progress / 100, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5);
        canvas.drawText(progress + "%", oval.centerX(), oval.centerY() + size / 15, paint);
        paint.setTextSize(size / 11);
        canvas.drawText(bottomText, oval.centerX(), oval.bottom, paint);
    }
}
