/* Stand-in for MVPArms (com.jess.arms): an object that publishes its lifecycle events (androidx
 * Lifecycle.Event values) on an Rx subject, used by RxLifecycleUtils.bindToLifecycle. Not generic
 * here, because the app's Kotlin code names it without type arguments (`this as Lifecycleable`). */
package com.jess.arms.integration.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import io.reactivex.subjects.Subject;

public interface Lifecycleable {
    @NonNull
    Subject<Lifecycle.Event> provideLifecycleSubject();
}
