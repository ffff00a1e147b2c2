/* Stand-in for MVPArms (com.jess.arms): the member injection of BaseFragment.mPresenter, called by the
 * app's Dagger MembersInjectors of BaseFragment subclasses. */
package com.jess.arms.base;

import com.jess.arms.mvp.IPresenter;

public final class BaseFragment_MembersInjector {
    private BaseFragment_MembersInjector() {
    }

    public static <P extends IPresenter> void injectMPresenter(BaseFragment<P> instance, P mPresenter) {
        instance.mPresenter = mPresenter;
    }
}
