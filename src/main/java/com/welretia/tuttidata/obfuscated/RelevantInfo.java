package com.welretia.tuttidata.obfuscated;

import lombok.Data;

/**
 * Lombok's constructor takes appId, channel, userId and packageName in that order, and toString
 * keeps the same key order.
 */
@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
public @Data class RelevantInfo {
  public final String appId;
  public final String channel;
  public final String userId;
  public final String packageName;

  /**
   * Every field is a quoted string that is not escaped; a null field comes out as "null".
   */
  public String toString() {
    return "{"
        + "\"appId\":\"" + appId + "\""
        + ","
        + "\"channel\":\"" + channel + "\""
        + ","
        + "\"userId\":\"" + userId + "\""
        + ","
        + "\"packageName\":\"" + packageName + "\""
        + "}";
  }
}
