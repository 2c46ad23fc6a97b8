/*
 * Log that pairs payment records with event records and shared context. Each list is turned into a
 * JSON array by joining its items' own toString text, and relevantInfo is embedded unquoted.
 */
package com.welretia.tuttidata.obfuscated;

import java.util.List;

import lombok.Data;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
public @Data class PaymentEventLog {
  /**
   * Unlike the other logs, createTime is non-final here, so Lombok gives it a setter and leaves it
   * out of the constructor, just like postTime.
   */
  public String createTime;
  public String postTime;
  public final List<PaymentInfo> paymentInfoList;
  public final List<EventInfo> eventInfoList;
  public final RelevantInfo relevantInfo;

  // Joins the items' own JSON text into a JSON array
  public final String toJsonArray(List<?> list) {
    // Counting down the remaining items puts commas only between items: two items give size 1 then
    // 0, so the result is "[a,b]". A null list throws NullPointerException here.
    int size = list.size();
    StringBuilder builder = new StringBuilder();
    builder.append('[');
    for (Object item : list) {
      size--;
      builder.append(item.toString());
      if (size > 0) {
        builder.append(',');
      }
    }
    return builder.append(']').toString();
  }

  /**
   * Both lists go through toJsonArray, so an empty list becomes "[]".
   */
  public String toString() {
    return "{"
        + "\"createTime\":\"" + createTime + "\""
        + ","
        + "\"postTime\":\"" + postTime + "\""
        + ",\"paymentInfoList\":"
        + toJsonArray(paymentInfoList)
        + ",\"eventInfoList\":"
        + toJsonArray(eventInfoList)
        + ",\"relevantInfo\":"
        + relevantInfo
        + "}";
  }
}
