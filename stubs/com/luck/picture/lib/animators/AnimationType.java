// Stand-in for PictureSelector v2 (com.luck.picture.lib.animators.AnimationType): list item
// animation modes for setRecyclerAnimationMode.
package com.luck.picture.lib.animators;

public final class AnimationType {
    public static final int DEFAULT_ANIMATION = -1;
    public static final int ALPHA_IN_ANIMATION = 1;
    public static final int SLIDE_IN_BOTTOM_ANIMATION = 2;

    private AnimationType() {
    }
}
