/* Stand-in for MVPArms (com.jess.arms): the member injection of BaseActivity.mPresenter, called by the
 * app's Dagger MembersInjectors of BaseActivity subclasses. */
package com.jess.arms.base;

import com.jess.arms.mvp.IPresenter;

public final class BaseActivity_MembersInjector {
    private BaseActivity_MembersInjector() {
    }

    public static <P extends IPresenter> void injectMPresenter(BaseActivity<P> instance, P mPresenter) {
        instance.mPresenter = mPresenter;
    }
}
