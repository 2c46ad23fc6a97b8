package com.welretia.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK settings, read from a properties file (the assets file {@value #FILE_NAME} at start).
 */
public class SDKParams {
    public static final String FILE_NAME = "welretia_sdk.properties";
    private final Properties properties = new Properties();

    public SDKParams(InputStream in) throws IOException {
        // Read as UTF-8 rather than the ISO-8859-1 that Properties.load(InputStream) assumes, so
        // non-Latin values survive.
        properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        String value = properties.getProperty(key);
        // Surrounding spaces are trimmed, so " 21 " later parses as 21.
        return value == null ? null : value.trim();
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true; an absent key or any other text gives false.
        return Boolean.parseBoolean(getString(key));
    }
}
