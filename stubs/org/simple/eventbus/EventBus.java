// Stand-in for AndroidEventBus (org.simple.eventbus): a reflective, tag-aware event bus.
// register() collects the object's @Subscriber methods (its class and super classes), post(event, tag)
// calls every registered method whose tag equals the tag and whose single parameter accepts the event.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";

    private static volatile EventBus sDefault;

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "EventBus-async");
        t.setDaemon(true);
        return t;
    });
    private Handler mainHandler;

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) sDefault = new EventBus();
            }
        }
        return sDefault;
    }

    private static final class Registration {
        final Object target;
        final Method method;
        final Class<?> paramType;
        final String tag;
        final ThreadMode mode;

        Registration(Object target, Method method, Class<?> paramType, String tag, ThreadMode mode) {
            this.target = target;
            this.method = method;
            this.paramType = paramType;
            this.tag = tag;
            this.mode = mode;
        }
    }

    public void register(Object subscriber) {
        if (subscriber == null) return;
        if (isRegistered(subscriber)) return;
        List<Registration> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        Class<?> c = subscriber.getClass();
        while (c != null && c != Object.class) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                    || name.startsWith("androidx.") || name.startsWith("kotlin.")) {
                break;
            }
            Method[] methods;
            try {
                methods = c.getDeclaredMethods();
            } catch (Throwable t) {
                methods = new Method[0];
            }
            for (Method m : methods) {
                Subscriber s = m.getAnnotation(Subscriber.class);
                if (s == null) continue;
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1) continue;
                // an overriding method in a subclass hides the super class one
                String sig = m.getName() + "(" + params[0].getName() + ")";
                if (seen.contains(sig)) continue;
                seen.add(sig);
                m.setAccessible(true);
                found.add(new Registration(subscriber, m, params[0], s.tag(), s.mode()));
            }
            c = c.getSuperclass();
        }
        registrations.addAll(found);
        if (found.isEmpty()) {
            // keep the object known so isRegistered() answers true and unregister() is harmless
            registrations.add(new Registration(subscriber, null, null, null, ThreadMode.POST));
        }
    }

    public boolean isRegistered(Object subscriber) {
        for (Registration r : registrations) {
            if (r.target == subscriber) return true;
        }
        return false;
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) return;
        List<Registration> remove = new ArrayList<>();
        for (Registration r : registrations) {
            if (r.target == subscriber) remove.add(r);
        }
        registrations.removeAll(remove);
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        if (event == null) return;
        String t = tag == null ? DEFAULT_TAG : tag;
        for (Registration r : registrations) {
            if (r.method == null || !t.equals(r.tag)) continue;
            if (!accepts(r.paramType, event)) continue;
            deliver(r, event);
        }
    }

    private static boolean accepts(Class<?> type, Object event) {
        if (type.isInstance(event)) return true;
        if (!type.isPrimitive()) return false;
        Class<?> e = event.getClass();
        return (type == boolean.class && e == Boolean.class)
                || (type == int.class && e == Integer.class)
                || (type == long.class && e == Long.class)
                || (type == double.class && e == Double.class)
                || (type == float.class && e == Float.class)
                || (type == short.class && e == Short.class)
                || (type == byte.class && e == Byte.class)
                || (type == char.class && e == Character.class);
    }

    private void deliver(Registration r, Object event) {
        switch (r.mode) {
            case POST:
                invoke(r, event);
                break;
            case ASYNC:
                // Each ASYNC event runs on a pooled daemon thread, so two events can run at the
                // same time and finish out of order; the library hands ASYNC events to a single
                // background thread.
                asyncExecutor.execute(() -> invoke(r, event));
                break;
            case MAIN:
            default:
                Looper main = Looper.getMainLooper();
                // On the main thread this stub calls the receiver at once, before post() returns;
                // the library always queues MAIN events on a main-thread Handler, so they run
                // later.
                if (main == null || Looper.myLooper() == main) {
                    invoke(r, event);
                } else {
                    synchronized (this) {
                        if (mainHandler == null) mainHandler = new Handler(main);
                    }
                    mainHandler.post(() -> invoke(r, event));
                }
                break;
        }
    }

    private void invoke(Registration r, Object event) {
        // skip receivers unregistered after the event was queued
        if (!registrations.contains(r)) return;
        try {
            r.method.invoke(r.target, event);
        } catch (InvocationTargetException e) {
            // one failing receiver must not stop delivery to the others
            android.util.Log.e("EventBus", "subscriber " + r.method + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            android.util.Log.e("EventBus", "cannot call " + r.method, e);
        }
    }
}
