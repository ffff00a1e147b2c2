package com.dralania.mokeng.module.interaction.di;

import androidx.fragment.app.FragmentManager;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.dralania.mokeng.app.data.entity.CircleInfo;
import com.dralania.mokeng.app.data.entity.InteractionInfo;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * A circle's detail page: its info, its posts, joining and quitting. (Java, so that the presenter
 * reads getMyFragmentManager() as the property its Kotlin code names.)
 */
public interface InteractionCircleDetailContract {
    interface View extends IView {
        void hideLoading(boolean complete);

        void updateCircleInfo(CircleInfo circleInfo);

        FragmentManager getMyFragmentManager();
    }

    interface Model extends IModel {
        Observable<CircleInfo> circleDetail(String targetId);

        Observable<List<InteractionInfo>> circleDynamic(Map<String, Object> map);

        Observable<Boolean> addPraise(Map<String, Object> map);

        Observable<Integer> circleApply(String targetId, String content);

        Observable<Boolean> circleQuit(String targetId);
    }
}
