/* Stand-in for the mini-program engine, written for this project: records the native modules
 * registered for the mini program, by name; each mini program's screen (UniMPActivity) creates
 * its own instance of each. */
package io.dcloud.feature.uniapp;

import com.taobao.weex.common.WXException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.common.UniModule;

public class UniSDKEngine {

    private static final Map<String, Class<?>> MODULES = new LinkedHashMap<>();

    private UniSDKEngine() {
    }

    public static synchronized void registerModule(String name, Class<?> moduleClass) throws WXException {
        if (name == null || name.isEmpty()) {
            throw new WXException("module name is empty");
        }
        if (moduleClass == null || !UniModule.class.isAssignableFrom(moduleClass)) {
            throw new WXException("not a UniModule: " + moduleClass);
        }
        MODULES.put(name, moduleClass);
    }

    /** The registered modules, by name. */
    public static synchronized Map<String, Class<?>> getModules() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(MODULES));
    }
}
