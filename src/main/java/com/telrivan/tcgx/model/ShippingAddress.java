/*
 * Holds one user's delivery contact and address as a server record, with getter and setter pairs
 * that read and write its keys; owner links the record to the user, who stores its objectId to
 * find it again.
 */
package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

/**
 * A user's delivery details. The user keeps this record's objectId under
 * "shippingAddressObjectId".
 */
@AVClassName("ShippingAddress") public class ShippingAddress extends AVObject {

  private String realName;
  private String phoneNumber;
  private String shippingAddress;
  private AVUser owner;

  public ShippingAddress() {
  }

  public ShippingAddress(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

  public String getRealName() {
    return this.getString("realName");
  }

  public void setRealName(String realName) {
    this.put("realName", realName);
  }

  public String getPhoneNumber() {
    return this.getString("phoneNumber");
  }

  /**
   * The phone number is kept as a string, so leading zeros and any spaces are stored as given.
   */
  public void setPhoneNumber(String phoneNumber) {
    this.put("phoneNumber", phoneNumber);
  }

  public String getShippingAddress() {
    return this.getString("shippingAddress");
  }

  public void setShippingAddress(String shippingAddress) {
    this.put("shippingAddress", shippingAddress);
  }

  /**
   * owner has a setter but no getter in this class.
   */
  public void setOwner(AVUser owner) {
    this.put("owner", owner);
  }
}
