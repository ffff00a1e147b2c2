/* Stand-in for MVPArms (com.jess.arms): the presenter contract (onStart/onDestroy). */
package com.jess.arms.mvp;

public interface IPresenter {
    /** Called when the presenter is created. */
    void onStart();

    /** Called when the owning view is destroyed; releases model, view and subscriptions. */
    void onDestroy();
}
