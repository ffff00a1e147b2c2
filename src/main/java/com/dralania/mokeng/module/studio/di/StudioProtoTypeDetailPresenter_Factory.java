/*
 * Assembles a StudioProtoTypeDetailPresenter in two stages. It first constructs the presenter with
 * a model and a view, then field-injects an error handler and an app manager through the
 * presenter's members-injector helpers. The four providers are stored at construction and queried
 * only inside get. Each get therefore returns a new presenter built from whatever those providers
 * supply at that moment.
 */
package com.dralania.mokeng.module.studio.di;

import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class StudioProtoTypeDetailPresenter_Factory  implements
        Factory<StudioProtoTypeDetailPresenter> {
    private final Provider<StudioProtoTypeDetailContract.Model> modelProvider;
    private final Provider<StudioProtoTypeDetailContract.View> rootViewProvider;
    private final Provider<RxErrorHandler> mErrorHandlerProvider;
    private final Provider<AppManager> mAppManagerProvider;

    public StudioProtoTypeDetailPresenter_Factory(
            Provider<StudioProtoTypeDetailContract.Model> modelProvider,
            Provider<StudioProtoTypeDetailContract.View> rootViewProvider,
            Provider<RxErrorHandler> mErrorHandlerProvider,
            Provider<AppManager> mAppManagerProvider) {
        this.modelProvider = modelProvider;
        this.rootViewProvider = rootViewProvider;
        this.mErrorHandlerProvider = mErrorHandlerProvider;
        this.mAppManagerProvider = mAppManagerProvider;
    }

    @Override
    public StudioProtoTypeDetailPresenter get() {
        // Construction comes first because the two field setters need an existing instance; until
        // they run, mErrorHandler and mAppManager hold no injected values.
        StudioProtoTypeDetailPresenter presenter =
                newStudioProtoTypeDetailPresenter(modelProvider.get(),
                rootViewProvider.get());
        StudioProtoTypeDetailPresenter_MembersInjector.injectMErrorHandler(presenter,
                mErrorHandlerProvider.get());
        StudioProtoTypeDetailPresenter_MembersInjector.injectMAppManager(presenter,
                mAppManagerProvider.get());
        return presenter;
    }

    /**
     * Stores the four providers without calling them, so nothing is resolved until get.
     */
    public static StudioProtoTypeDetailPresenter_Factory create(
            Provider<StudioProtoTypeDetailContract.Model> modelProvider,
            Provider<StudioProtoTypeDetailContract.View> rootViewProvider,
            Provider<RxErrorHandler> mErrorHandlerProvider,
            Provider<AppManager> mAppManagerProvider) {
        return new StudioProtoTypeDetailPresenter_Factory(
                modelProvider, rootViewProvider, mErrorHandlerProvider, mAppManagerProvider);
    }

    /**
     * A plain constructor call with no field injection. A presenter obtained only from here lacks
     * its error handler and app manager until the injector helpers are applied.
     */
    public static StudioProtoTypeDetailPresenter newStudioProtoTypeDetailPresenter(
            StudioProtoTypeDetailContract.Model model, StudioProtoTypeDetailContract.View rootView) {
        return new StudioProtoTypeDetailPresenter(model, rootView);
    }
}
