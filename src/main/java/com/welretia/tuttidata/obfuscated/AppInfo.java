package com.welretia.tuttidata.obfuscated;

import lombok.Data;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
public @Data class AppInfo {
  public final String packageName;
  public final String appName;
  public final String versionName;

  /**
   * The three names are quoted and not escaped, so a quote inside an app name yields invalid JSON.
   */
  public String toString() {
    return "{"
        + "\"packageName\":\"" + packageName + "\""
        + ","
        + "\"appName\":\"" + appName + "\""
        + ","
        + "\"versionName\":\"" + versionName + "\""
        + "}";
  }
}
