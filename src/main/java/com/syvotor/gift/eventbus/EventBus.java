/*
 * Delivers posted objects to annotated handler methods of registered subscribers, always on the
 * Android main thread. register scans a subscriber's declared methods and wraps each @onReceive
 * method that takes at least one parameter in an EventAction, stored in a map keyed by the
 * subscriber. post queues a Notifier on the main-looper Handler. When the Notifier runs, it walks
 * snapshots of that map and calls each action whose parameter class equals the event's class.
 * unRegister drops a subscriber's actions so later deliveries skip it.
 */
package com.syvotor.gift.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    /**
     * volatile lets the double-checked locking in getDefault publish a fully constructed instance
     * to other threads.
     */
    private static volatile EventBus mInstance;

    /**
     * Bound to the main looper, so every Notifier runs on the UI thread even when post is called
     * from a worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps each subscriber to its actions, using the subscriber's equals and hashCode as the key.
     */
    private Map<Object, List<Action1>> mCompositeSubscriptionMap = new HashMap<Object, List<Action1>>();

    private EventBus() {
    }

    /**
     * Private: the static post, register and unRegister are the only ways in, and each goes
     * through this lazily created instance.
     */
    private static EventBus getDefault() {
        if (mInstance == null) {
            synchronized (EventBus.class) {
                if (mInstance == null) {
                    mInstance = new EventBus();
                }
            }
        }
        return mInstance;
    }

    public static void post(final Object o) {
        // Returns at once. The Notifier reads the live map only when it runs, so a subscriber
        // registered between post and delivery still receives the event.
        getDefault().mHandler.post(new Notifier(getDefault().mCompositeSubscriptionMap, o));
    }

    public static void register(final Object o) {
        Class clz = o.getClass();
        // getDeclaredMethods covers only the subscriber's own class, private methods included, so
        // handlers declared in a superclass are never found.
        Method[] methods = clz.getDeclaredMethods();
        for (Method method : methods) {
            // Lets private handler methods be invoked later through EventAction.call.
            method.setAccessible(true);
            getDefault().resolveReceiveEvent(o, method);
        }
    }

    /**
     * Unknown objects are a no-op. Registering the same object twice adds each handler twice, so
     * it runs twice per event, and one unRegister removes both copies.
     */
    public static void unRegister(Object o) {
        List<Action1> compositeSubscription = getDefault().mCompositeSubscriptionMap.get(o);
        if (compositeSubscription != null) {
            compositeSubscription.clear();
            getDefault().mCompositeSubscriptionMap.remove(o);
        }
    }

    private void resolveReceiveEvent(final Object target, final Method method) {
        onReceive annotation = method.getAnnotation(onReceive.class);
        if (annotation == null) {
            return;
        }
        Class<?>[] parameterTypes = method.getParameterTypes();
        int parameterLength = parameterTypes.length;
        // Only the first parameter type is used for matching, and methods with no parameters are
        // skipped.
        if (parameterLength > 0) {
            // 生成一个事件订阅者
            EventAction eventAction = new EventAction(target, method, parameterTypes[0]);
            // 查询当前类已有的事件处理集合
            List<Action1> compositeSubscription = mCompositeSubscriptionMap.get(target);
            if (compositeSubscription == null) {
                compositeSubscription = new ArrayList<Action1>();
                compositeSubscription.add(eventAction);
                mCompositeSubscriptionMap.put(target, compositeSubscription);
            } else {
                compositeSubscription.add(eventAction);
            }
        }
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public static @interface onReceive {
    }

    public static interface Action1 {
        void call(Object o);
        boolean instanceOf(Object o);
    }

    private static class Notifier implements Runnable {

        Map<Object, List<Action1>> map;
        Object object;

        public Notifier(Map<Object, List<Action1>> map, Object object) {
            this.map = map;
            this.object = object;
        }

        @Override
        public void run() {
            assert map != null;
            assert object != null;
            // 遍历所有的事件处理 (copies, as a subscriber may register or unregister meanwhile)
            for (List<Action1> actions : new ArrayList<List<Action1>>(map.values())) {
                postAction(actions);
            }
        }

        private void postAction(List<Action1> actions) {
            for (Action1 action : new ArrayList<Action1>(actions)) {
                if (action.instanceOf(object)) {
                    action.call(object);
                }
            }
        }
    }

    private static class EventAction implements Action1 {

        private Object mTarget;
        private Method mMethod;
        private Class<?> mParameterType;

        EventAction(Object target, Method method, Class<?> parameterType) {
            mTarget = target;
            mMethod = method;
            mParameterType = parameterType;
        }

        @Override
        public void call(Object o) {
            try {
                // Any exception from the invocation or the handler is caught and printed, so the
                // remaining actions for this event still run.
                mMethod.invoke(mTarget, o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean instanceOf(Object o) {
            // Exact class equality, so a handler declared with a supertype or an interface of the
            // event's class is not called.
            return mParameterType == o.getClass();
        }
    }
}
