/*
 * Lets the user choose a cover for a video and returns it as a cropped PNG. The cover is either a
 * frame picked by dragging a slider over thumbnails, or an image from the gallery. initData wires
 * the buttons and calls playVideo. Once the player is prepared, loadVideoInfo hands the video to
 * the shared CoverSelectorManager for thumbnails and frame grabs, and each grabbed frame comes
 * back through onFrameAtTime into img_cover. The fields type and galleryPath decide which source
 * is shown, and updateType re-applies that choice. Saving draws the aaaa container into a bitmap
 * and cuts out the area inside img_frame.
 */
package com.dralania.mokeng.module.interaction

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.PictureFileUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.widget.videocoverselector.CoverSelectorManager
import com.dralania.mokeng.widget.videocoverselector.ICoverSelector
import com.dralania.mokeng.widget.videocoverselector.data.VideoInfo
import com.dralania.mokeng.widget.videocoverselector.utils.LogUtils
import com.dralania.mokeng.widget.videocoverselector.utils.MyTextureView
import com.dralania.mokeng.widget.videocoverselector.utils.ScreenUtils
import com.dralania.mokeng.widget.videocoverselector.view.CoverSliderView
import com.dralania.mokeng.widget.videocoverselector.view.VideoPlayer
import com.yl.lib.privacy_replace.PrivacyFile

import kotlinx.android.synthetic.main.studio_activity_video_snapshot.*

import java.io.File
import java.io.FileOutputStream

import timber.log.Timber

/**
 * @desc 视频快照
 */
class InteractionVideoSnapshotActivity : MySupportActivity<IPresenter>(), ICoverSelector.OnFrameAtTimeListener {

    /**
     * Injected under the KEY_OBJECT key. initData closes the screen when it was never set, and the
     * save handler passes it back unchanged in the result.
     */
    @Autowired(name = "KEY_OBJECT")
    lateinit var mVideoResult: LocalMedia

    /**
     * The first access attaches the texture view, which is itself created lazily, so both exist by
     * the time playVideo first touches the player.
     */
    private val videoPlayer by lazy {
        VideoPlayer().apply {
            setTextureView(textureView)
        }
    }

    private val textureView by lazy {
        MyTextureView(activity)
    }

    /**
     * Reads path only on first access, which happens in onPrepared, so path must already be
     * assigned from the media before playback starts.
     */
    private val mVideoInfo by lazy {
        VideoInfo().apply {
            videoPath = path
        }
    }
    private var path = ""
    /**
     * Slider position from the last move, sent to getFrameAtTime; at 0 the first requested frame
     * is the start of the video.
     */
    private var mStartTime = 0L

    override fun initData(savedInstanceState: Bundle?) {
        // Without the injected media there is nothing to show or return.
        if (!::mVideoResult.isInitialized) {
            finish()
            return
        }
        path = mVideoResult.availablePath

        header_left.setOnClickListener {
            finish()
        }

        header_right.setOnClickListener {
            // Saving needs either a cover image or a sized crop frame on screen; img_frame only
            // becomes visible once the video size is known.
            if (img_cover.visibility != View.VISIBLE && img_frame.visibility != View.VISIBLE) {
                return@setOnClickListener
            }

            val file: File = PrivacyFile(PictureFileUtils.createFilePath(activity, null, null))

            // Renders the whole aaaa container, cover and frame overlay included, into a bitmap of
            // the same pixel size.
            var bitmap = Bitmap.createBitmap(aaaa.width, aaaa.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            aaaa.draw(canvas)

            try {
                val vLocation = IntArray(2)
                img_frame.getLocationOnScreen(vLocation)

                val vLocationOfBigView = IntArray(2)
                aaaa.getLocationOnScreen(vLocationOfBigView)

                // The cut starts inset by dp2px(4.2f) and is dp2px(8.6f) narrower and shorter,
                // trimming the frame's border. The vertical offset is relative to aaaa: if
                // img_frame sits at screen y 300, aaaa at y 200 and the inset is 13 px, the cut
                // starts 113 px down. An area outside the bitmap makes createBitmap throw, which
                // the catch below handles.
                bitmap = Bitmap.createBitmap(
                    bitmap,
                    vLocation[0] + dp2px(4.2f),
                    vLocation[1] - vLocationOfBigView[1] + dp2px(4.2f),
                    img_frame.width - dp2px(8.6f),
                    img_frame.height - dp2px(8.6f)
                )
                // use closes the stream even if compress fails; PNG ignores the quality value.
                FileOutputStream(file).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.flush()
                }

                // Returns both the original media and the saved PNG path on the intent that
                // started this screen.
                intent.putExtra("KEY_OBJECT", mVideoResult as android.os.Parcelable)
                intent.putExtra("KEY_URL", file.absolutePath)
                setResult(RESULT_OK, intent)
                finish()

            } catch (e: Exception) {
                // On failure the screen stays open and nothing is returned.
                e.printStackTrace()
                Timber.e(getString(R.string.save_picture_failed) + "：$e")
            }
        }

        // Deleting the gallery pick switches back to video-frame mode, and updateType requests the
        // frame at mStartTime again.
        snapshot_gallery_image_delete.setOnClickListener {
            galleryPath = null
            type = 0
            updateType()
        }

        from_gallery_layout.setOnClickListener {
            // 相册图片选择监听
            object : OnAddPicClickListenerImpl(
                activity,
                maxSelectNum = 1,
                listener = object : OnResultCallbackListener<LocalMedia> {
                    /**
                     * An empty result leaves the current mode as it is; with maxSelectNum 1 only
                     * the first item matters.
                     */
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        if (result.size == 0) {
                            return
                        }
                        type = 1
                        galleryPath = result[0].availablePath
                        updateType()
                    }

                    override fun onCancel() {
                    }
                }
            ) {
                override fun onItemClick(v: View, position: Int) {
                }
            }.openPicture()
        }

        // The texture view goes inside flVideo, centered, so the video is drawn in the middle of
        // the preview area.
        flVideo.addView(textureView)
        val param = textureView.layoutParams as FrameLayout.LayoutParams
        param.gravity = Gravity.CENTER
        textureView.layoutParams = param

        // updateType runs here with type 0; onPrepared asks for the frame again once the manager
        // has the video info.
        playVideo(path)
        video_cut_layout.rangeSlider.playVideo(path)
        updateType()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .fitsLayoutOverlapEnable(true)
            .statusBarView(R.id.bar_divide)
            .navigationBarColor(R.color.common_window_background_color)
            .init()
    }

    /**
     * type 0 shows the video frame chosen with the slider; type 1 shows galleryPath.
     */
    var galleryPath: String? = null
    var type = 0
    fun updateType() {
        snapshot_type_tips.text =
            getString(if (type == 0) R.string.album_or_drag_and_drop_to_select_the_cover else R.string.select_new_cover_after_delete)
        snapshot_type_0.visibility = if (type == 0) View.VISIBLE else View.INVISIBLE
        snapshot_type_1.visibility = if (type == 1) View.VISIBLE else View.INVISIBLE
        flVideo.visibility = if (type == 0) View.VISIBLE else View.INVISIBLE
        img_cover.visibility = if (type == 1) View.VISIBLE else View.INVISIBLE
        // In mode 1 the picture fills both the 48dp rounded preview and the full cover. Mode 1
        // with an empty path falls through to a frame request, like mode 0.
        if (type == 1 && !galleryPath.isNullOrEmpty()) {
            GlideArms.with(activity)
                .load(galleryPath)
                .apply(RequestOptions().override(dp2px(48)).transform(CenterCrop(), RoundedCorners(dp2px(8))))
                .into(snapshot_gallery_image)
            GlideArms.with(activity)
                .load(galleryPath)
                .into(img_cover)
        } else {
            // The frame arrives later through onFrameAtTime.
            CoverSelectorManager.getInstance().getFrameAtTime(mStartTime)
        }
    }

    private fun loadVideoInfo(videoInfo: VideoInfo) {
        video_cut_layout.setVideoInfo(videoInfo)
        video_cut_layout.clearThumbnail()
        video_cut_layout.setSliderMoveListener(object : ICoverSelector.OnSliderMoveListener {
            // While dragging, the live video replaces the still cover and both the player and the
            // slider seek to startTime. The parameter type shadows the activity's field. A value
            // above 80 while moving right scrolls the strip 150dp forward; below 20 while moving
            // left scrolls it back.
            override fun onSliderMove(startTime: Long, type: Int, moveX: Int) {
                LogUtils.error("onSliderMove type:$type moveX:$moveX")
                img_cover.visibility = View.INVISIBLE
                flVideo.visibility = View.VISIBLE
                mStartTime = startTime
                videoPlayer.seekTo(startTime)
                video_cut_layout.rangeSlider.seekTo(startTime)
                if (type > 80 && moveX > 0) {
                    video_cut_layout.startScrollBy(ScreenUtils.dip2px(150f))
                } else if (type < 20 && moveX < 0) {
                    video_cut_layout.startScrollBy(-ScreenUtils.dip2px(150f))
                }
            }

            override fun onSliderUp() {
                // A still frame is requested only when the finger lifts, not on every move.
                CoverSelectorManager.getInstance().getFrameAtTime(mStartTime)
            }
        })
        with(CoverSelectorManager.getInstance()) {
            setVideoInfo(videoInfo)
            setOnFrameAtTimeListener(this@InteractionVideoSnapshotActivity)
            setThumbnailListener(object : ICoverSelector.ThumbnailListener {
                // Null thumbnails are skipped, leaving that slot empty.
                override fun onThumbnail(pos: Int, timeMs: Long, bitmap: Bitmap?) {
                    if (bitmap != null) {
                        video_cut_layout.addThumbnail(pos, bitmap)
                    }
                }

                override fun loadComplete() {
                    video_cut_layout.loadComplete(true)
                }
            })
            loadThumbnail(videoInfo)
        }
    }

    /**
     * Listeners are set before setDataSource and prepare, so no prepared or size event can be
     * missed.
     */
    private fun playVideo(videoUrl: String) {
        with(videoPlayer) {
            reset()
            setOnStateChangeListener(object : VideoPlayer.OnStateChangeListener {
                // Duration is only known after preparing, so loading thumbnails waits until here.
                // A frame is fetched only in mode 0, so a gallery cover is not overwritten.
                override fun onPrepared() {
                    seekTo(0L)
                    val duration = duration
                    LogUtils.error("duration :$duration")
                    mVideoInfo.duration = duration
                    loadVideoInfo(mVideoInfo)
                    if (type == 0)
                        CoverSelectorManager.getInstance().getFrameAtTime(mStartTime)
                }

                override fun onComplete() {
                }

                override fun onProgressUpdate(per: Float) {

                }

                override fun onRenderingStart() {
                }

                override fun onReset() {
                }

                override fun onPause() {
                }

                override fun onStop() {
                }
            })

            // fit the crop frame inside the video area
            setOnVideoSizeChangedListener { player, width, height ->
                textureView.setVideoSize(width, height)
                // Fits the crop frame inside aaaa at the video's aspect ratio. For example, aaaa
                // at 1080x1500 with a 1920x1080 video gives 1080x607. The 1.6 ratio then gives
                // 971x607, which fits. A 1080x1920 video gives 843x1500, then 843x1095 at 1.3.
                val frameWidth = aaaa.measuredWidth
                val frameHeight = aaaa.measuredHeight
                // An unmeasured container would divide by zero; the frame then stays hidden.
                if (frameWidth == 0 || frameHeight == 0) return@setOnVideoSizeChangedListener
                // True when the video is relatively wider than the container, so its width is
                // fixed to the container's width.
                val isWidthFix = frameWidth / frameHeight.toFloat() <= width / height.toFloat()
                val realWidth = if (isWidthFix) frameWidth else frameHeight * width / height
                val realHeight = if (isWidthFix) frameWidth * height / width else frameHeight

                var finalWidth: Float
                var finalHeight: Float
                // Landscape video gets a frame 1.6 times as wide as it is tall; portrait or square
                // video gets one 1.3 times as tall as it is wide. If that overflows the container,
                // the frame shrinks along the other side.
                if (width > height) {
                    finalHeight = realHeight.toFloat()
                    finalWidth = finalHeight * 1.6f
                    if (finalWidth > frameWidth) {
                        finalWidth = realWidth.toFloat()
                        finalHeight = finalWidth / 1.6f
                    }
                } else {
                    finalWidth = realWidth.toFloat()
                    finalHeight = finalWidth * 1.3f
                    if (finalHeight > frameHeight) {
                        finalHeight = realHeight.toFloat()
                        finalWidth = finalHeight / 1.3f
                    }
                }
                val params = img_frame.layoutParams
                params.width = finalWidth.toInt()
                params.height = finalHeight.toInt()
                img_frame.layoutParams = params
                img_frame.visibility = View.VISIBLE
            }
            setDataSource(videoUrl)
            prepare()
        }
    }

    override fun onFrameAtTime(bitmap: Bitmap?) {
        if (bitmap != null) {
            // Frames can arrive after the screen has closed; this stops a load for a destroyed
            // activity.
            if (activity.isDestroyed) return
            GlideArms.with(activity)
                .load(bitmap)
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ) = false

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The still frame replaces the live video only once it is ready, avoiding
                        // a blank flash; returning false lets Glide still set the drawable.
                        if (img_cover.visibility == View.INVISIBLE) {
                            img_cover.visibility = View.VISIBLE
                        }
                        if (flVideo.visibility == View.VISIBLE) {
                            flVideo.visibility = View.INVISIBLE
                        }
                        return false
                    }

                })
                .into(img_cover)
        }
    }

    /**
     * Supplies the layout that the synthetic view fields refer to.
     */
    override fun initView(savedInstanceState: Bundle?) = R.layout.studio_activity_video_snapshot

    /** The frame reader is shared by the whole app, so it lets go of this screen with the player. */
    override fun onDestroy() {
        // Clearing the listeners stops late thumbnails and frames from reaching this closed
        // screen.
        super.onDestroy()
        with(CoverSelectorManager.getInstance()) {
            setOnFrameAtTimeListener(null)
            setThumbnailListener(null)
        }
        videoPlayer.release()
    }
}
