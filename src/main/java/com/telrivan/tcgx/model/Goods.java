package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.util.List;

/**
 * A market item, queried by "school" and "catgory". The price is stored as a string, the stock as
 * an int.
 */
@AVClassName("Goods") public class Goods extends AVObject {

  private String name;
  private String brand;
  private String specification;
  private String price;
  private int    sales;
  private int    stock;
  private List   picUrl;
  private String school;

  /**
   * On-screen state of one list row: the count shown and the cart row it was saved to. These are
   * plain fields, never AVObject keys, so they are never saved to the Goods table.
   */
  private transient String       number;
  private transient ShoppingCart shoppingCart;

  public Goods() {
  }

  public Goods(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

  public String getName() {
    return this.getString("name");
  }

  public String getBrand() {
    return this.getString("brand");
  }

  public String getSpecification() {
    return this.getString("specification");
  }

  public String getPrice() {
    return this.getString("price");
  }

  public int getSales() {
    return this.getInt("sales");
  }

  public int getStock() {
    return this.getInt("stock");
  }

  /**
   * A raw list of picture URLs; readers cast each entry to String.
   */
  public List getPicUrl() {
    return this.getList("picUrl");
  }

  public String getSchool() {
    return this.getString("school");
  }

  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public ShoppingCart getShoppingCart() {
    return shoppingCart;
  }

  public void setShoppingCart(ShoppingCart shoppingCart) {
    this.shoppingCart = shoppingCart;
  }
}
