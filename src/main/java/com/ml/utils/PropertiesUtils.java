package com.ml.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesUtils {

    /**
     * The properties of an asset file, read as Properties reads them (ISO-8859-1); a missing
     * file gives an empty map.
     */
    public static Map<String, String> load(Context context, String fileName) {
        Map<String, String> map = new HashMap<>();
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(fileName);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : properties.stringPropertyNames()) {
            map.put(name, properties.getProperty(name));
        }
        return map;
    }
}
