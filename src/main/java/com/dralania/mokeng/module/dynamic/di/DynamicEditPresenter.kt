/*
 * Presenter for the post editor. Each method asks the Model for data and binds the stream to the
 * View's lifecycle, so results that arrive after the screen is gone are dropped. Errors go to the
 * injected RxErrorHandler. Results go back to the View (topics, a message, closing the screen) or
 * out as tagged EventBus posts (album choice, creating an album, refresh). mAppManager supplies
 * the foreground activity for the album dialog and the application for strings.
 */
package com.dralania.mokeng.module.dynamic.di

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.event.DynamicRefreshEvent
import com.google.gson.JsonObject
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import javax.inject.Inject

@ActivityScope
class DynamicEditPresenter @Inject constructor(model: DynamicEditContract.Model, rootView: DynamicEditContract.View) :
    BasePresenter<DynamicEditContract.Model, DynamicEditContract.View>(model, rootView) {

    /**
     * Dagger fills this through member injection after the constructor runs. Every subscriber here
     * passes it, so failures reach the shared handler.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    /**
     * Supplies topActivity for building the album dialog and the application for the success text.
     */
    @Inject
    lateinit var mAppManager: AppManager

    /** The first ten hot topics, offered under the text. */
    fun hotTopic() {
        // Requests page 1 with 10 topics of type 1.
        mModel.topicList(linkedMapOf("type" to 1, "pageSize" to 10, "pageNumber" to 1))
            .compose(RxLifecycleUtils.bindToLifecycle<MutableList<Topic>>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<MutableList<Topic>>(mErrorHandler) {
                override fun onNext(t: MutableList<Topic>) = mRootView.updateTopic(t)
            })
    }

    /**
     * Lists the user's albums, the post's current one (album) checked: picking one posts it to
     * "AlbumSelected", "none" posts an album with an empty id, the last entry asks for a new one.
     */
    fun showAlbumDialog(fragmentManager: FragmentManager, album: Topic?) {
        mModel.albumList()
            .compose(RxLifecycleUtils.bindToLifecycle<MutableList<Topic>>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<MutableList<Topic>>(mErrorHandler) {
                override fun onNext(albums: MutableList<Topic>) {
                    // The list can arrive after the caller's FragmentManager is destroyed; in that
                    // case no dialog is shown.
                    if (fragmentManager.isDestroyed) return
                    // With no foreground activity there is nothing to attach the dialog to, so the
                    // result is dropped.
                    val activity = mAppManager.topActivity ?: return
                    // The two fixed entries come after the albums. With 3 albums, index 3 is
                    // "none" and index 4 is "create".
                    val names = albums.map { it.name } + activity.getString(R.string.album_none) + activity.getString(R.string.album_create)
                    // The checked entry is indexOfFirst over album ids compared with album?.id. It
                    // is -1 when nothing matches, which leaves every entry unchecked.
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.add_album)
                        .setSingleChoiceItems(names.toTypedArray(), albums.indexOfFirst { it.id == album?.id }) { dialog, which ->
                            when {
                                // Indices from 0 to albums.size - 1 map straight onto the fetched
                                // list.
                                which < albums.size -> EventBus.getDefault().post(albums[which], "AlbumSelected")
                                // The "none" entry posts a default Topic under the same tag, and
                                // receivers read that as clearing the album.
                                which == albums.size -> EventBus.getDefault().post(Topic(), "AlbumSelected")
                                else -> EventBus.getDefault().post("", "AlbumCreate")
                            }
                            // Single-choice lists do not close on a tap, so every pick dismisses
                            // the dialog here.
                            dialog.dismiss()
                        }
                        .show()
                }
            })
    }

    /** Saves the edited post (called off the main thread once the files are uploaded). */
    fun replyEdit(params: Map<String, String>) {
        // The model's subscribeOn(io) is nearer the source, so the request still runs on io. The
        // mainThread subscribeOn here only decides where the subscription starts.
        mModel.dynamicEdit(params)
            .subscribeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle<JsonObject>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<JsonObject>(mErrorHandler) {
                override fun onNext(t: JsonObject) {
                    // Runs only on success: it shows the text, posts DynamicRefreshEvent under
                    // TAG_Refresh_Dynamic, then closes the screen.
                    mRootView.showMessage(mAppManager.application!!.getString(R.string.update_success))
                    EventBus.getDefault().post(DynamicRefreshEvent(), "TAG_Refresh_Dynamic")
                    mRootView.killMyself()
                }
            })
    }
}
