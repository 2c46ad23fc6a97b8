/*
 * Event log that batches ad events with shared context. toString emits each event's own JSON text
 * inside an array and embeds relevantInfo's text unquoted.
 */
package com.welretia.tuttidata.obfuscated;

import java.util.List;

import lombok.Data;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
public @Data class AdEventLog {
  public final String createTime;
  public String postTime;
  public final List<AdEventInfo> adEventInfoList;
  public final RelevantInfo relevantInfo;

  public String toString() {
    // Joins the items' own JSON text into a JSON array
    int size = adEventInfoList.size();
    StringBuilder array = new StringBuilder();
    array.append('[');
    for (Object item : adEventInfoList) {
      // size counts down the remaining items so that a comma follows every item except the last.
      // With three items, size becomes 2, 1 and 0, giving "a,b,c". An empty list gives "[]".
      size--;
      array.append(item.toString());
      if (size > 0) {
        array.append(',');
      }
    }
    array.append(']');
    return "{"
        + "\"createTime\":\"" + createTime + "\""
        + ","
        + "\"postTime\":\"" + postTime + "\""
        + ",\"adEventInfoList\":"
        + array
        + ",\"relevantInfo\":"
        + relevantInfo
        + "}";
  }
}
