// Stand-in for RongCloud's bundled PhotoView (io.rong.photoview.PhotoView): an ImageView that
// reports single taps to an OnViewTapListener and, on double tap, toggles its scale between 1x and
// maximumScale, animated over the zoom transition duration; a long press runs its long-click listener.
package io.rong.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private float maximumScale = 3f;
    private int zoomDuration = 200;
    private OnViewTapListener viewTapListener;
    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the view's own scale about the tap point, whereas the public PhotoView
                // steps its image matrix through minimum, medium and maximum scale.
                float target = getScaleX() > 1f ? 1f : Math.max(1f, maximumScale);
                setPivotX(e.getX());
                setPivotY(e.getY());
                animate().scaleX(target).scaleY(target).setDuration(zoomDuration).start();
                return true;
            }
        });
    }

    public float getMaximumScale() {
        return maximumScale;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public void setZoomTransitionDuration(int milliseconds) {
        this.zoomDuration = Math.max(0, milliseconds);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps, double taps and long presses are handled here, whereas the public PhotoView
        // also pinch-zooms and drags.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
