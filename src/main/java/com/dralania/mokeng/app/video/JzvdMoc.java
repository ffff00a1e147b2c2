/*
 * Extends JzvdStd with optional rounded-corner clipping, a mute toggle that persists, and reduced
 * control sets for its playback states. The sound setting is kept in a shared integer preference,
 * volumeOpen. init and onPrepared read it, and onClick flips it and writes it back, so each player
 * applies the latest choice once its media is prepared. A static helper opens a full-screen player
 * over the activity window.
 */
package com.dralania.mokeng.app.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.jess.arms.utils.DataHelper;
import com.dralania.mokeng.R;

import java.lang.reflect.Constructor;

public class JzvdMoc extends JzvdStd {
    /**
     * Corner radius in pixels from the jzvd_radius attribute; only the XML constructor reads it,
     * so players built in code keep 0 and are not clipped.
     */
    private int radius;
    private ImageView ivVolume;
    /**
     * 1 means sound on; any other stored value is treated as muted.
     */
    private int volumeOpen;

    public JzvdMoc(Context context) {
        super(context);
    }

    public JzvdMoc(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JzvdMoc);
        radius = ta.getDimensionPixelSize(R.styleable.JzvdMoc_jzvd_radius, 0);
        ta.recycle();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        volumeOpen = DataHelper.getIntergerSF(jzvdContext, "volumeOpen");
        ivVolume = findViewById(R.id.volume);
        ivVolume.setOnClickListener(this);
        ivVolume.setImageResource(volumeOpen == 1 ? R.drawable.ic_voice : R.drawable.ic_voice_mute);
        // Sends taps on the video area itself to clickStart, so the surface reacts like the start
        // button.
        textureViewContainer.setOnClickListener(view -> clickStart());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_jzvd_moc;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clips before the children draw, so the video surface and the controls share the rounded
        // corners; for example, radius 16 on a 320x180 view rounds each corner by 16 px.
        if (radius > 0) {
            Path path = new Path();
            RectF recf = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            path.addRoundRect(recf, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // The preference is read again because another player may have changed it since init, and
        // volume can only be applied now that mediaInterface is prepared.
        volumeOpen = DataHelper.getIntergerSF(jzvdContext, "volumeOpen");
        // A stored 1 sets left and right volume to 1; a 0 or any other value sets both to 0.
        mediaInterface.setVolume(volumeOpen == 1 ? 1 : 0, volumeOpen == 1 ? 1 : 0);
        ivVolume.setImageResource(volumeOpen == 1 ? R.drawable.ic_voice : R.drawable.ic_voice_mute);
    }

    @Override
    public void onClick(View view) {
        // The superclass still handles every other clickable view first.
        super.onClick(view);
        if (view.getId() == R.id.volume) {
            // Before the media is set up, the tap is ignored and the stored preference stays
            // unchanged.
            if (mediaInterface != null) {
                // Turns 1 into 0 and any other value into 1.
                volumeOpen = volumeOpen == 1 ? 0 : 1;
                mediaInterface.setVolume(volumeOpen == 1 ? 1 : 0, volumeOpen == 1 ? 1 : 0);
                ivVolume.setImageResource(volumeOpen == 1 ? R.drawable.ic_voice : R.drawable.ic_voice_mute);
                DataHelper.setIntergerSF(jzvdContext, "volumeOpen", volumeOpen);
            }
        }
    }

    @Override
    public void changeUiToPauseShow() {
        // Screen modes other than normal and fullscreen keep their current controls, because the
        // superclass is not called.
        if (screen == SCREEN_NORMAL || screen == SCREEN_FULLSCREEN) {
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
                    View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
            updateStartImage();
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        if (screen == SCREEN_NORMAL || screen == SCREEN_FULLSCREEN) {
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                    View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        }
    }

    @Override
    public void changeUIToPreparingPlaying() {
        if (screen == SCREEN_NORMAL || screen == SCREEN_FULLSCREEN) {
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                    View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
            updateStartImage();
        }
    }

    /**
     * Hides the status bar and system UI, then adds a new player that fills the activity's decor
     * view, sets it up in fullscreen mode with JZMediaExo and starts playback.
     */
    public static void startFullscreenDirectly(Context context, JZDataSource jzDataSource) {
        JZUtils.hideStatusBar(context);
        JZUtils.hideSystemUI(context);
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
        ViewGroup vg = (ViewGroup) JZUtils.scanForActivity(context).getWindow().getDecorView();
        try {
            // If the player cannot be constructed, the stack trace is printed and no player is
            // added.
            Constructor<JzvdStd> constructor = JzvdStd.class.getConstructor(Context.class);
            Jzvd jzvdStd = constructor.newInstance(context);
            vg.addView(jzvdStd, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            jzvdStd.setUp(jzDataSource, Jzvd.SCREEN_FULLSCREEN, JZMediaExo.class);
            jzvdStd.startVideo();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
