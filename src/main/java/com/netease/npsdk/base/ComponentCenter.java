/*
 * Caches one component per integer id, creating each on first request through the subclass's
 * createComponent, and tears them all down on destroy.
 */
package com.netease.npsdk.base;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ComponentCenter<T> implements LifeCycleInterface {
    protected final Map<Integer, T> mComponentMap = new ConcurrentHashMap<Integer, T>();

    @Override
    public void onDestroy() {
        // Components that implement the lifecycle interface get onDestroy before the map is
        // cleared; others are just dropped.
        synchronized (mComponentMap) {
            Set<Integer> key_set = mComponentMap.keySet();
            if (key_set != null && !key_set.isEmpty()) {
                for (int key : key_set) {
                    T component = mComponentMap.get(key);
                    if (component instanceof LifeCycleInterface) {
                        ((LifeCycleInterface) component).onDestroy();
                    }
                }
            }
            mComponentMap.clear();
        }
    }

    public final T getComponent(int id) {
        synchronized (mComponentMap) {
            if (!mComponentMap.containsKey(id)) {
                T component = createComponent(id);
                // ConcurrentHashMap rejects null values, so a null from createComponent stores
                // nothing, null is returned, and the next request for that id tries again.
                if (component != null) {
                    mComponentMap.put(id, component);
                }
            }
        }
        return mComponentMap.get(id);
    }

    /**
     * 获取指定id的Component.
     * 
     * @param id 规则自定.
     * @return 根据id创建的Component对象.
     */
    protected abstract T createComponent(int id);

}
