package com.telrivan.tcgx.model;

/**
 * A common fault with its price range, built in memory only; it is not stored on the server.
 */
public class DIG_CommonFault {

  private String name;
  private String price;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }
}
