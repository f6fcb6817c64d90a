package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * A market order. Orders with "isShow" false are hidden from the user's order list.
 */
@AVClassName("OrderMarket") public class OrderMarket extends AVObject {

  private String  school;
  private String  orderInfo;
  private String  amount;
  private Boolean isDeliver;
  private Boolean isShow;

  public OrderMarket() {
  }

  public OrderMarket(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

  public String getSchool() {
    return this.getString("school");
  }

  public String getOrderInfo() {
    return this.getString("orderInfo");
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

  public void setShow(Boolean b) {
    this.put("isShow", b);
  }
}
