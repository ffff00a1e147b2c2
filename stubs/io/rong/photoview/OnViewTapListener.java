// Stand-in for RongCloud's bundled PhotoView (io.rong.photoview.OnViewTapListener): single-tap
// callback with the tapped view and the tap position in view coordinates.
package io.rong.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
