package com.ml.mladsdk;

import java.util.Map;

/**
 * The app's settings from mlad_developer_config.properties.
 */
public class MLSDKParams {
    private final Map<String, String> params;

    public MLSDKParams(Map<String, String> params) {
        this.params = params;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }

    /**
     * A value that is not a whole number reads as 0.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(params.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
