package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * An order for a second-hand item. The item itself is the "secondary" pointer.
 */
@AVClassName("OrderSecondary") public class OrderSecondary extends AVObject {

  private Secondary secondary;
  private String    amount;
  private Boolean   isDeliver;

  public OrderSecondary() {
  }

  public OrderSecondary(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

  public Secondary getSecondary() {
    return (Secondary) this.get("secondary");
  }

  public String getAmount() {
    return this.getString("amount");
  }

  /**
   * Reads "isDeliver"; an unset flag reads false.
   */
  public Boolean getDeliver() {
    return this.getBoolean("isDeliver");
  }
}
