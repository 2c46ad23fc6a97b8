/*
 * Duration report with time stamps and SDK version, rendered as JSON text. duration is written as
 * an unquoted integer, and relevantInfo is embedded through its own toString.
 */
package com.welretia.tuttidata.obfuscated;

import lombok.Data;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
public @Data class DurationReport {
  public final String createTime;
  /**
   * Not final, unlike the other fields, so it is left out of the Lombok constructor and can be set
   * later.
   */
  public String postTime;
  public final String sdkVersion;
  public final int duration;
  public final RelevantInfo relevantInfo;

  public String toString() {
    return "{"
        + "\"createTime\":\"" + createTime + "\""
        + ","
        + "\"postTime\":\"" + postTime + "\""
        + ","
        + "\"sdkVersion\":\"" + sdkVersion + "\""
        + ",\"duration\":"
        + duration
        + ",\"relevantInfo\":"
        + relevantInfo
        + "}";
  }
}
