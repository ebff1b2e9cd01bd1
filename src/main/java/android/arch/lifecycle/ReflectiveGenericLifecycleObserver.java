/*
 * Calls the methods marked with OnLifecycleEvent on a wrapped object, found through reflection,
 * whenever a lifecycle event is delivered. The constructor resolves handler info for the wrapped
 * object's runtime class through a static per-class cache. On a cache miss, b(Class) merges the
 * superclass's entries, then each interface's entries, then this class's own annotated methods. It
 * checks each method's parameters, rejects a method mapped to two different events, and caches the
 * result. Dispatch first runs the callbacks for the exact event and then those registered for
 * ON_ANY, walking each list from last to first.
 */
package android.arch.lifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用于接收Lifecycle事件分发的类，通过反射实现
 */
class ReflectiveGenericLifecycleObserver implements a {
    /**
     * Receiver of every reflective call; the annotated methods are invoked on this object.
     */
    private final Object b;

    /**
     * Resolved once in the constructor, so delivering an event never repeats the reflection.
     */
    private final h c;

    /**
     * Static cache shared by all instances, keyed by class; b(Class) fills it for every class it
     * resolves, including superclasses and interfaces.
     */
    static final Map<Class, h> a = new HashMap<>();

    ReflectiveGenericLifecycleObserver(Object wrapped) {
        b = wrapped;
        c = a(b.getClass());
    }

    // 反射获取到具体实现类的信息
    private static h a(Class klass) {
        h existing = a.get(klass);// 缓存直接获取
        if (existing != null) {
            return existing;
        }
        return b(klass);// 反射获取
    }

    @Override
    public void a(LifecycleOwner source, Lifecycle.Event event) {
        a(c, source, event);
    }

    // 根据具体的实现类信息分发事件
    private void a(h info, LifecycleOwner source, Lifecycle.Event event) {
        // event事件回调
        a((List<i>) info.a.get(event), source, event);
        // Lifecycle.Event.ON_ANY事件回调
        a((List<i>) info.a.get(Lifecycle.Event.ON_ANY), source, event);
    }

    // 调用回调函数
    private void a(List<i> callbacks, LifecycleOwner source, Lifecycle.Event event) {
        // A list is null when no method registered for that event, e.g. a class with only ON_START
        // handlers gets null for ON_STOP.
        if (callbacks != null) {
            // 反向遍历
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                a(callbacks.get(i), source, event);
            }
        }
    }

    //真正反射执行回调
    private void a(i callback, LifecycleOwner source, Lifecycle.Event event) {
        try {
            // The call type set in b picks the arguments: 0 passes none, 1 passes the owner, 2
            // passes the owner and the event.
            switch (callback.a) {// 0 1 2
               case 0:
                    callback.b.invoke(b);
                    break;
                case 1:
                    callback.b.invoke(b, source);
                    break;
                case 2:
                    callback.b.invoke(b, source, event);
                    break;
            }
        } catch (InvocationTargetException e) {
            // Unwraps the observer method's own exception, so the RuntimeException's cause is that
            // failure and not the reflection wrapper.
            throw new RuntimeException("Failed to call observer method", e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static h b(Class klass) {
        // 找到父类
        Class superclass = klass.getSuperclass();
        // Inherited entries go in first, so every entry added afterwards for this class passes
        // through the conflict check in a(Map, ...) against them.
        Map<i, Lifecycle.Event> handlerToEvent = new HashMap<>();
        if (superclass != null) {
            // Recursing resolves and caches the whole superclass chain; it stops at Object or at
            // an interface, whose superclass is null.
            h superInfo = a(superclass);
            if (superInfo != null) {
                handlerToEvent.putAll(superInfo.b);
            }
        }
        // 遍历类上面的所有方法
        Method[] methods = klass.getDeclaredMethods();
        // 遍历接口上面实现的方法，这边是不允许方法不同Lifecycle.Event，所以这里会抛错
        for (Class intrfc : klass.getInterfaces()) {
            for (Map.Entry entry : (Set<Map.Entry>) a(
                    intrfc).b.entrySet()) {
                a(handlerToEvent, (i) entry.getKey(), (Lifecycle.Event) entry.getValue(), klass);
            }
        }
        // 再去遍历所有的方法，这边与上面一样
        for (Method method : methods) {
            // Only methods declared directly on this class are scanned here; inherited ones
            // arrived through superInfo.
            OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
            if (annotation != null) {
                // 获取方法的所有参数
                Class<?>[] params = method.getParameterTypes();
                int callType = 0;
                if (params.length > 0) {
                    // 检查参数必须是LifecycleOwner（我们就知道了为什么在OnLifecycleEvent注解的回调中是LifecycleOwner类型了）
                    if (!params[0].isAssignableFrom(LifecycleOwner.class)) {
                        throw new IllegalArgumentException(
                                "invalid parameter type. Must be one and instanceof LifecycleOwner");
                    }
                    callType = 1;
                }

                // 获取注解对应的Evnet
                Lifecycle.Event event = annotation.a();
                // 2个参数必须LifecycleOwner与Lifecycle.Event
                if (params.length > 1) {
                    callType = 2;
                    if (!params[1].isAssignableFrom(Lifecycle.Event.class)) {
                        throw new IllegalArgumentException(
                                "invalid parameter type. second arg must be an event");
                    }
                    //参数两个的时候必须是ON_ANY（这也是为什么ON_ANY事件的回调有两个参数的原因）
                    if (event != Lifecycle.Event.ON_ANY) {
                        throw new IllegalArgumentException(
                                "Second arg is supported only for ON_ANY value");
                    }
                }
                // 参数最多两个
                if (params.length > 2) {
                    // A three-parameter method fails here only after its first two parameters have
                    // passed the checks above.
                    throw new IllegalArgumentException("cannot have more than 2 params");
                }
                a(handlerToEvent, new i(callType, method), event, klass);
            }
        }
        // The map is cached before returning so that subclasses resolved later reuse it through
        // a(Class).
        h info = new h(handlerToEvent);
        // 缓存起来
        a.put(klass, info);
        return info;
    }

    /**
     * Records newHandler with newEvent only if it is absent. A repeat with the same event is
     * ignored. A repeat with a different event throws, e.g. ON_START followed by ON_STOP names
     * both values in the message.
     */
    private static void a(Map<i, Lifecycle.Event> handlers,
                          i newHandler, Lifecycle.Event newEvent, Class klass) {
        // 同一个方法声明了不同的事件时直接报错
        Lifecycle.Event event = handlers.get(newHandler);
        if (event != null && newEvent != event) {
            Method method = newHandler.b;
            throw new IllegalArgumentException(
                    "Method " + method.getName() + " in " + klass.getName()
                            + " already declared with different @OnLifecycleEvent value: previous"
                            + " value " + event + ", new value " + newEvent);
        }
        if (event == null) {
            handlers.put(newHandler, newEvent);
        }
    }

}
