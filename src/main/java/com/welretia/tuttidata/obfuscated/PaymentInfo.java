package com.welretia.tuttidata.obfuscated;

import lombok.Data;

@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
public @Data class PaymentInfo {
  public final String orderId;
  public final String productId;
  public final double amount;

  /**
   * amount is written unquoted as a JSON number; orderId and productId are quoted and not escaped.
   */
  public String toString() {
    // amount uses Java's double text: 6 prints as 6.0, and 10000000 prints as 1.0E7.
    return "{"
        + "\"orderId\":\"" + orderId + "\""
        + ","
        + "\"productId\":\"" + productId + "\""
        + ",\"amount\":"
        + amount
        + "}";
  }
}
