/*
 * Wraps one row of a user's cart on the server; the accessors read and write the owner, goods and
 * num keys of the underlying AVObject.
 */
package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

/**
 * One cart row: an owner, a Goods pointer and the quantity, stored as a string.
 */
@AVClassName("ShoppingCart") public class ShoppingCart extends AVObject {

  private AVUser owner;
  private Goods  goods;
  private String num;

  public ShoppingCart() {
  }

  public ShoppingCart(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

  public AVUser getOwner() {
    return this.getAVUser("owner");
  }

  public void setOwner(AVUser owner) {
    this.put("owner", owner);
  }

  /**
   * The cast needs the stored value to be a Goods; any other type throws ClassCastException.
   */
  public Goods getGoods() {
    return (Goods) this.get("goods");
  }

  public void setGoods(Goods goods) {
    this.put("goods", goods);
  }

  public String getNum() {
    return this.getString("num");
  }

  /**
   * num is a string, so callers must parse it to do arithmetic.
   */
  public void setNum(String num) {
    this.put("num", num);
  }
}
