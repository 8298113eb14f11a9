/*
 * Tracks open activities in a map keyed by class, so at most one instance per class is held and a
 * newer one of the same class replaces the older. It also keeps a current-activity reference, set
 * on add and by setCurAty. removeAllActivity finishes each tracked activity in insertion order and
 * empties the map.
 */
package com.miratec.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * activity管理类
 */

public class ActivityCollector {
    public HashMap<Class<?>, Activity> activities = new LinkedHashMap<>();
    private Activity curAty = null;

    public Activity getCurAty() {
        return curAty;
    }

    public void setCurAty(Activity curAty) {
        this.curAty = curAty;
    }

    public int getActiviySize() {
        return activities.size();
    }

    public void addActivity(Activity activity, Class<?> clazz) {
        activities.put(clazz, activity);
        curAty = activity;
    }

    /**
     * isDestroyed needs API level 17. An activity counts as existing only if it is registered and
     * neither finishing nor destroyed; an unregistered class gives false.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public <T extends Activity> boolean isActivityExist(Class<T> clazz) {
        T activity = getActivity(clazz);
        if (activity != null) {
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return false;
    }

    public <T extends Activity> T getActivity(Class<T> clazz) {
        return (T) activities.get(clazz);
    }

    public void removeActivity(Activity activity) {
        // Removal keys on the activity's runtime class. If a newer instance of the same class has
        // already replaced this one, containsValue is false and the newer entry stays.
        if (activities.containsValue(activity)) {
            activities.remove(activity.getClass());
        }
    }

    public void removeAllActivity() {
        if (activities != null && activities.size() > 0) {
            for (Map.Entry<Class<?>, Activity> entry : activities.entrySet()) {
                // Activities already finishing are skipped so finish is not called on them twice;
                // the map is cleared afterwards in every case.
                if (!entry.getValue().isFinishing())
                    entry.getValue().finish();
            }
        }
        activities.clear();
    }
}
