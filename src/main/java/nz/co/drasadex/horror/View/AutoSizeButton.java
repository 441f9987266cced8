/*
 * Button that resizes its label to fit its width on every measure, width change and text change,
 * binary-searching text sizes with a private copy of its own Paint.
 */
package nz.co.drasadex.horror.View;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

public class AutoSizeButton extends Button {
    /**
     * Measuring copy, so trial sizes leave the button's real paint alone.
     */
    private Paint paint;

    public AutoSizeButton(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint () {
        paint = new Paint();
        paint.set(this.getPaint());
    }

    private void fitTextToWidth(String text, int width) {
        if (width <= 0) {
            return;
        }

        // Keeps a fifth of the width free on top of the padding; a 500 px button with no padding
        // targets 400 px.
        int padding_x = width / 5;
        int targetWidth = width - this.getPaddingLeft() - this.getPaddingRight() - padding_x;

        float hi = 60;
        float lo = 2;
        float threshold = 0.5f;

        // Recopied on each pass so measurement uses the button's current typeface and style.
        paint.set(this.getPaint());

        // Binary search for the largest text size that still fits the target width.
        while ((hi - lo) > threshold) {
            float size = (hi + lo) / 2;
            paint.setTextSize(size);
            if(paint.measureText(text) >= targetWidth) {
                hi = size;
            } else {
                lo = size;
            }
        }

        // lo is the largest size tried whose text was narrower than the target, or 2 if no size
        // was.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();
        fitTextToWidth(this.getText().toString(),width);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(w != oldw) {
            fitTextToWidth(this.getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                     final int before, final int after) {
        // Before layout getWidth() is zero, so the fit returns early.
        fitTextToWidth(text.toString(), this.getWidth());
    }
}
