/*
 * Holds one ad event and renders it as JSON object text. String values are inserted as they are,
 * so a null field appears as "null" inside quotes, while number is written unquoted.
 */
package com.welretia.tuttidata.obfuscated;

import lombok.Data;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
public @Data class AdEventInfo {
  public final String adPosId;
  public final String adType;
  public final String adEventType;
  public final int number;

  public String toString() {
    return "{"
        + "\"adPosId\":\"" + adPosId + "\""
        + ","
        + "\"adType\":\"" + adType + "\""
        + ","
        + "\"adEventType\":\"" + adEventType + "\""
        + ",\"number\":"
        + number
        + "}";
  }
}
