/*
 * Minimal log carrying only time stamps and relevantInfo. postTime is the only field that can
 * change after construction.
 */
package com.welretia.tuttidata.obfuscated;

import lombok.Data;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
public @Data class RelevantInfoLog {
  public final String createTime;
  public String postTime;
  public final RelevantInfo relevantInfo;

  public String toString() {
    return "{"
        + "\"createTime\":\"" + createTime + "\""
        + ","
        + "\"postTime\":\"" + postTime + "\""
        + ",\"relevantInfo\":"
        + relevantInfo
        + "}";
  }
}
