// Stand-in for AndroidEventBus (org.simple.eventbus): the thread a subscriber method is called on.
package org.simple.eventbus;

public enum ThreadMode {
    /** Delivered on the main looper (directly when posting from it). */
    MAIN,
    /** Delivered on the posting thread. */
    POST,
    /** Delivered on a background thread. */
    ASYNC
}
