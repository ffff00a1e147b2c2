// Stand-in for SwitchView (ch.ielse.view): an on/off switch drawn as a rounded track with a round thumb.
// A click asks the OnStateChangedListener to turn it on (toggleToOn) or off (toggleToOff) - the listener decides by
// calling setOpened - or, with no listener, flips the state itself; then any OnClickListener runs.
package ch.ielse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SwitchView extends View {
    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private static final OnStateChangedListener DEFAULT_LISTENER = new OnStateChangedListener() {
        @Override
        public void toggleToOn(SwitchView view) {
            view.toggleSwitch(true);
        }

        @Override
        public void toggleToOff(SwitchView view) {
            view.toggleSwitch(false);
        }
    };

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOpened;
    private int mColorPrimary = 0xFF53D769;
    private int mColorOff = 0xFFE3E3E3;
    private OnStateChangedListener mListener = DEFAULT_LISTENER;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        toggleSwitch(opened);
    }

    /**
     * The new state is drawn at once here; the library's SwitchView animates the thumb to it.
     */
    public void toggleSwitch(boolean opened) {
        if (mOpened == opened) return;
        mOpened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener == null ? DEFAULT_LISTENER : listener;
    }

    public OnStateChangedListener getOnStateChangedListener() {
        return mListener;
    }

    public void setColor(int primary, int off) {
        mColorPrimary = primary;
        mColorOff = off;
        invalidate();
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            if (mOpened) mListener.toggleToOff(this);
            else mListener.toggleToOn(this);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (52 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (32 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) return;
        mRect.set(left, top, right, bottom);
        mPaint.setColor(mOpened ? mColorPrimary : mColorOff);
        canvas.drawRoundRect(mRect, height / 2, height / 2, mPaint);
        float radius = height / 2 - height * 0.08f;
        float cx = mOpened ? right - height / 2 : left + height / 2;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + height / 2, radius, mPaint);
    }
}
