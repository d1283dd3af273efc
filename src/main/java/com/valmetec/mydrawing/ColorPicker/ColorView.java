/*
 * Draws a saturation and brightness picking square for one hue: a vertical white-to-black gradient
 * multiplied by a horizontal white-to-hue gradient fills the whole view. setHue writes the hue
 * into the shared hsv array and invalidates. onDraw rebuilds the horizontal gradient from that
 * array on every draw, while the paint and the vertical gradient are made once, on the first draw.
 */
package com.valmetec.mydrawing.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public final class ColorView extends View {
    /**
     * Only index 0 (hue) is changed by setHue; saturation and value stay 1, so HSVToColor gives
     * the fully bright, fully saturated hue, e.g. hue 120 gives 0xFF00FF00.
     */
    private final float[] hsv = new float[]{1.0F, 1.0F, 1.0F};
    public Shader shader;
    private Paint paint;

    public ColorView(Context context) {
        this(context, null);
        initLayer();
    }

    public ColorView(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        initLayer();
    }

    public ColorView(Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initLayer();
    }

    public final void initLayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public final float[] getHsv() {
        return hsv;
    }

    public final Shader getShader() {
        return shader;
    }

    public final void setShader(Shader shader) {
        this.shader = shader;
    }

    public final Paint getPaint() {
        return paint;
    }

    /**
     * Passing null makes the next draw rebuild both the paint and the vertical gradient.
     */
    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null paint marks the first draw. The vertical gradient is built once, from the height
        // measured then.
        if (paint == null) {
            paint = new Paint();
            shader = new LinearGradient(0.0F, 0.0F, 0.0F, getMeasuredHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        }

        // A vertical white-to-black gradient multiplied with a horizontal white-to-hue gradient.
        int rgb = Color.HSVToColor(hsv);
        LinearGradient hueGradient = new LinearGradient(0.0F, 0.0F, getMeasuredWidth(), 0.0F, Color.WHITE, rgb, Shader.TileMode.CLAMP);

        // Multiplying per pixel leaves the top-left corner white, the top-right corner the pure
        // hue and the bottom row black.
        ComposeShader composeShader = new ComposeShader(shader, hueGradient, PorterDuff.Mode.MULTIPLY);

        paint.setShader(composeShader);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        canvas.drawRect(0.0F, 0.0F, width, height, paint);
    }

    public final void setHue(float hue) {
        hsv[0] = hue;
        invalidate();
    }
}
