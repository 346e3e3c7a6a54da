// Stand-in for com.iarcuschin.simpleratingbar.SimpleRatingBar of the SimpleRatingBar library,
// which no registry this build uses serves. It keeps what the app calls: the rating, its change
// listener, and taps that set the rating in steps of one star.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars, filled up to the rating. A tap on a star sets the rating to that star's number and
 * tells the listener with fromUser true; setRating tells it with fromUser false.
 */
public class SimpleRatingBar extends View {

    /**
     * Told each time the rating changes.
     */
    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private static final int NUMBER_OF_STARS = 5;
    private static final float STEP_SIZE = 1f;

    private float rating;
    private OnRatingBarChangeListener listener;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float defaultStarSize;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs reach only the View constructor; the library's own layout attributes (number of
     * stars, step size, star size, colors) are never read here, so this stub always draws five
     * stars in fixed colors and steps by whole stars.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultStarSize = 30 * context.getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.rgb(0xFF, 0x8F, 0x00));
        setClickable(true);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(NUMBER_OF_STARS, rating));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, this.rating, false);
        }
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    private float starSize() {
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUMBER_OF_STARS;
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(byWidth, byHeight);
        return size > 0 ? size : defaultStarSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (NUMBER_OF_STARS * defaultStarSize) + getPaddingLeft() + getPaddingRight();
        int height = (int) defaultStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        boolean rtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float left = rtl ? getWidth() - getPaddingRight() - (i + 1) * size : getPaddingLeft() + i * size;
            buildStar(left, getPaddingTop(), size);
            float filled = Math.max(0, Math.min(1, rating - i));
            if (filled > 0) {
                canvas.save();
                if (rtl) {
                    canvas.clipRect(left + size * (1 - filled), getPaddingTop(), left + size, getPaddingTop() + size);
                } else {
                    canvas.clipRect(left, getPaddingTop(), left + size * filled, getPaddingTop() + size);
                }
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(starPath, borderPaint);
        }
    }

    private void buildStar(float left, float top, float size) {
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size * 0.45f;
        float inner = outer * 0.4f;
        starPath.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Only a release sets the rating here, while the library also moves the rating as the
        // finger drags across the stars.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    x = getWidth() - getPaddingRight() - x;
                } else {
                    x = x - getPaddingLeft();
                }
                float stars = (float) Math.ceil(x / starSize() / STEP_SIZE) * STEP_SIZE;
                rating = Math.max(STEP_SIZE, Math.min(NUMBER_OF_STARS, stars));
                invalidate();
                if (listener != null) {
                    listener.onRatingChanged(this, rating, true);
                }
                performClick();
                return true;
            default:
                return true;
        }
    }
}
