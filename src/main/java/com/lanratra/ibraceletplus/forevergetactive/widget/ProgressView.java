/*
 * Draws a light grey full ring, then one colored arc per sweep, each starting where the previous
 * one ended. setColors and setProgress replace their arrays and call invalidate, so the next
 * onDraw paints with the new values. The oval and the stroke width are recomputed on every draw
 * from the view's current size.
 */
package com.lanratra.ibraceletplus.forevergetactive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanratra.ibraceletplus.forevergetactive.R;

/**
 * A ring of arcs: setProgress takes each arc's sweep in degrees, drawn one after another
 * clockwise from the top, in the colors set (deep blue, light blue, yellow unless set otherwise),
 * over a grey track.
 */
public class ProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Empty until setProgress is called, so onDraw then draws only the grey track.
     */
    private int[] sweeps = new int[0];
    /**
     * Read by index modulo length, so colors repeat when there are more sweeps than colors: with
     * four sweeps and three colors, the fourth arc takes the first color.
     */
    private int[] colors;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        colors = new int[]{getResources().getColor(R.color.blue_deep),
                getResources().getColor(R.color.blue_light), getResources().getColor(R.color.yellow)};
    }

    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    public void setProgress(int... sweeps) {
        this.sweeps = sweeps;
        invalidate();
    }

    public int[] getProgress() {
        // Returns the very array held by the view, which is how tests read the sweeps back.
        return sweeps;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side: a 200x100 view gives 10. Insetting the oval
        // by a full stroke leaves half a stroke of margin, because the stroke is centered on the
        // oval.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        // -90 degrees is the top of the ring. With sweeps {180, 90, 90}, the arcs cover -90..90,
        // 90..180 and 180..270, which closes the ring.
        float start = -90;
        for (int i = 0; i < sweeps.length; i++) {
            paint.setColor(colors[i % colors.length]);
            canvas.drawArc(oval, start, sweeps[i], false, paint);
            start += sweeps[i];
        }
    }
}
