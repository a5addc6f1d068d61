package com.velralio.nsp.io.util;

import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Test helper: changes a setting of Configure.BASE_CONF at run time, such as nsp_api_url for a
 * stand-in started on a free port. Settings read once at class load (HttpConnectionClientConfig)
 * come from src/test/resources/io-component-core.properties instead.
 */
public final class TestSettings {

    private TestSettings() {
    }

    /**
     * @param key   the setting key
     * @param value the new value, null to remove the setting
     * @return the previous value, or null
     */
    public static String set(String key, String value) {
        try {
            Field field = Configure.class.getDeclaredField("prop");
            field.setAccessible(true);
            Properties prop = (Properties) field.get(Configure.BASE_CONF);
            Object old = value == null ? prop.remove(key) : prop.setProperty(key, value);
            return (String) old;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
