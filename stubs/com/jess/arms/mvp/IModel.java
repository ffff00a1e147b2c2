/* Stand-in for MVPArms (com.jess.arms): the model contract. */
package com.jess.arms.mvp;

public interface IModel {
    /** Releases what the model holds; called from the presenter's onDestroy. */
    default void onDestroy() {
    }
}
