// Stand-in for PictureSelector v2 (com.luck.picture.lib.style.PictureWindowAnimationStyle): plain
// holder of the window enter/exit animation ids; ofAllAnimation sets every screen to the same pair.
package com.luck.picture.lib.style;

public class PictureWindowAnimationStyle {
    public int activityEnterAnimation;
    public int activityExitAnimation;
    public int activityPreviewEnterAnimation;
    public int activityPreviewExitAnimation;
    public int activityCropEnterAnimation;
    public int activityCropExitAnimation;

    public void ofAllAnimation(int enterAnim, int exitAnim) {
        activityEnterAnimation = activityPreviewEnterAnimation = activityCropEnterAnimation = enterAnim;
        activityExitAnimation = activityPreviewExitAnimation = activityCropExitAnimation = exitAnim;
    }
}
