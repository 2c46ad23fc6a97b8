package com.welretia.tuttidata.obfuscated;

import java.util.Map;

import lombok.Data;

import org.json.JSONObject;

/**
 * Lombok's constructor takes eventName, then params. The JSONObject is built again on each
 * toString call.
 */
@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
public @Data class EventInfo {
  public final String eventName;
  public final Map<String, ?> params;

  /**
   * params goes through JSONObject, so its keys and values are escaped, while eventName is quoted
   * and not escaped; a null map gives bare null.
   */
  public String toString() {
    return "{"
        + "\"eventName\":\"" + eventName + "\""
        + ",\"params\":"
        + (params == null ? "null" : new JSONObject(params).toString())
        + "}";
  }
}
