package com.dralania.mokeng.module.interaction.di;

import androidx.fragment.app.FragmentManager;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.dralania.mokeng.app.data.entity.CircleInfo;
import com.dralania.mokeng.app.data.entity.InteractionInfo;
import com.dralania.mokeng.app.data.entity.newversion.Topic;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The 圈子 page: hot, joined and recommended circles, hot topics and the circles' posts. (Java, so
 * that the presenter reads getMyFragmentManager() as the property its Kotlin code names.)
 */
public interface InteractionCircleContract {
    interface View extends IView {
        void hideLoading(boolean complete);

        void updateHotCircle(List<CircleInfo> circleList);

        void updateMyCircle(List<CircleInfo> circleList);

        void updateTopic(List<Topic> list);

        FragmentManager getMyFragmentManager();
    }

    interface Model extends IModel {
        Observable<List<CircleInfo>> circleHot(Map<String, Object> map);

        Observable<List<CircleInfo>> circleMy(Map<String, Object> map);

        Observable<List<CircleInfo>> circleRecommend();

        Observable<Integer> circleApply(String targetId, String content);

        Observable<List<InteractionInfo>> dynamicHotList(Map<String, Object> map);

        Observable<Boolean> addPraise(Map<String, Object> map);

        Observable<List<Topic>> topicList(Map<String, Object> map);
    }
}
