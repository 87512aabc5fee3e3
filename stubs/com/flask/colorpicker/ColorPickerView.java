// Replacement for the colour picker library: a wheel of colour dots in rings around the centre,
// the hue following the angle and the saturation growing ring by ring; a touch selects the
// nearest dot's colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    /**
     * Unlike the colour picker library, whose wheel type enum also offers CIRCLE, this stub has
     * only FLOWER.
     */
    public enum WHEEL_TYPE { FLOWER }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
    }

    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private static final class Dot {
        float x, y;
        int color;
    }

    /** Ring r of the density rings holds 6r dots, the centre one. */
    private List<Dot> dots() {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float step = Math.min(cx, cy) / density;
        List<Dot> dots = new ArrayList<>();
        for (int ring = 0; ring < density; ring++) {
            int inRing = Math.max(1, ring * 6);
            for (int k = 0; k < inRing; k++) {
                double angle = 2 * Math.PI * k / inRing;
                Dot dot = new Dot();
                dot.x = cx + (float) (ring * step * Math.cos(angle));
                dot.y = cy - (float) (ring * step * Math.sin(angle));
                dot.color = Color.HSVToColor(new float[] {
                        (float) Math.toDegrees(angle), ring / (float) (density - 1), 1f});
                dots.add(dot);
            }
        }
        return dots;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f / density / 2f;
        for (Dot dot : dots()) {
            paint.setColor(dot.color);
            canvas.drawCircle(dot.x, dot.y, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Dot nearest = null;
        double best = Double.MAX_VALUE;
        for (Dot dot : dots()) {
            double distance = Math.hypot(dot.x - event.getX(), dot.y - event.getY());
            if (distance < best) {
                best = distance;
                nearest = dot;
            }
        }
        selectedColor = nearest.color;
        if (listener != null) listener.onColorSelected(selectedColor);
        invalidate();
        return true;
    }
}
