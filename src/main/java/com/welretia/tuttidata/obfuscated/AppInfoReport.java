/*
 * Report of app information, stamped with creation and post times and the SDK version. appInfo is
 * embedded through its own toString without quotes, so a null appInfo becomes a bare null.
 */
package com.welretia.tuttidata.obfuscated;

import lombok.Data;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
public @Data class AppInfoReport {
  public final String createTime;
  public String postTime;
  public final String sdkVersion;
  public final AppInfo appInfo;

  public String toString() {
    return "{"
        + "\"createTime\":\"" + createTime + "\""
        + ","
        + "\"postTime\":\"" + postTime + "\""
        + ","
        + "\"sdkVersion\":\"" + sdkVersion + "\""
        + ",\"appInfo\":"
        + appInfo
        + "}";
  }
}
