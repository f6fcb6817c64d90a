/*
 * A crowdfunding tier stored in the cloud, with its return text, price and header. All three are
 * kept as strings under keys of the same names, and a Parcel constructor with CREATOR lets a tier
 * travel in an Intent.
 */
package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * A support tier of a CrowdFunding, reached through its "croGears" relation. The price is stored
 * as a string.
 */
@AVClassName("CroGears") public class CroGears extends AVObject {

  /**
   * These fields are unused; every getter and setter goes through the object's stored keys.
   */
  private String returns;
  private String price;
  private String header;

  public CroGears() {
  }

  /**
   * Used with CREATOR to rebuild a tier from a Parcel, so a tier can be placed in an order map or
   * a Bundle.
   */
  public CroGears(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

  public String getReturns() {
    return this.getString("returns");
  }

  public void setReturns(String returns) {
    this.put("returns", returns);
  }

  public String getPrice() {
    return this.getString("price");
  }

  public void setPrice(String price) {
    this.put("price", price);
  }

  public String getHeader() {
    return this.getString("header");
  }

  public void setHeader(String header) {
    this.put("header", header);
  }
}
