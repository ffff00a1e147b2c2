/*
 * Model side of the dynamic feed. Each method gets CommonService from the repository manager, runs
 * the request on the IO scheduler and delivers it on the Android main thread. Each then maps the
 * response to the value the presenter needs: the result list for the feed, and true for praise and
 * delete.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.dralania.mokeng.app.data.api.service.CommonService;
import com.dralania.mokeng.app.data.entity.DynamicInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * ================================================
 * 动态页面
 * ================================================
 */
@ActivityScope
public class DynamicHomeModel extends BaseModel implements DynamicHomeContract.Model {

    @Inject
    public DynamicHomeModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<List<DynamicInfo>> dynamicList(Map<String, Object> params) {
        // The response envelope is unwrapped to its result list; because observeOn comes first,
        // this map runs on the main thread.
        return mRepositoryManager.obtainRetrofitService(CommonService.class).dynamicHomeList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(baseResponse -> baseResponse.getResult());
    }

    @Override
    public Observable<Boolean> dynamicPraise(Map<String, Object> params) {
        // Any response that arrives becomes true, so success is signalled by an emission alone and
        // failures reach subscribers only through onError.
        return mRepositoryManager.obtainRetrofitService(CommonService.class).dynamicPraise(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> true);
    }

    @Override
    public Observable<Boolean> dynamicDelete(String id) {
        // The id goes to the service unchanged, and, as with praise, each response maps to true.
        return mRepositoryManager.obtainRetrofitService(CommonService.class).dynamicDelete(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> true);
    }

}
