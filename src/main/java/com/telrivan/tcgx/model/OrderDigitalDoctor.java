/*
 * Maps one repair order onto its server record, with every getter and setter going through a key
 * of the underlying AVObject rather than the declared fields. Setters only stage values with put,
 * so nothing is sent until the object is saved. The order's stage is kept as separate Boolean
 * flags, and its history as the paired status and updateTime lists.
 */
package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import java.util.List;

/**
 * A repair order. Progress flags are stored as "is" + name. "updateTime" and "status" are
 * parallel lists: entries at the same index describe the same event.
 */
@AVClassName("OrderDigitalDoctor") public class OrderDigitalDoctor extends AVObject {

  /**
   * Each field names a server key of the same spelling; the values themselves live in the AVObject
   * key map.
   */
  private String       type;
  private String       model;
  private String       desc;
  private List         imgUrls;
  private AVUser       owner;
  private Boolean      isAssess;
  private Boolean      isConfirm;
  private Boolean      isTrans;
  private Boolean      isFixed;
  private Boolean      isPay;
  private Boolean      isComplete;
  private Boolean      isCancel;
  private List<String> updateTime;
  private List<String> status;
  private String       reckon_price;
  private String       real_price;

  public OrderDigitalDoctor() {
  }

  /**
   * Used when the order is restored from a Parcel.
   */
  public OrderDigitalDoctor(Parcel in) {
    super(in);
  }

  /**
   * Android's Parcelable contract looks up this static CREATOR to rebuild the object.
   */
  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

  public String getType() {
    return this.getString("type");
  }

  public void setType(String type) {
    this.put("type", type);
  }

  public String getModel() {
    return this.getString("model");
  }

  public void setModel(String model) {
    this.put("model", model);
  }

  public void setDesc(String desc) {
    this.put("desc", desc);
  }

  /**
   * imgUrls is a raw List, so elements are stored with whatever type the caller puts in.
   */
  public void setImgUrls(List imgUrls) {
    this.put("imgUrls", imgUrls);
  }

  public void setOwner(AVUser owner) {
    this.put("owner", owner);
  }

  /**
   * The flag getters read absent keys as false.
   */
  public Boolean getAssess() {
    return this.getBoolean("isAssess");
  }

  public void setAssess(Boolean b) {
    this.put("isAssess", b);
  }

  public Boolean getConfirm() {
    return this.getBoolean("isConfirm");
  }

  public void setConfirm(Boolean b) {
    this.put("isConfirm", b);
  }

  public void setTrans(Boolean b) {
    this.put("isTrans", b);
  }

  public Boolean getFixed() {
    return this.getBoolean("isFixed");
  }

  public void setFixed(Boolean b) {
    this.put("isFixed", b);
  }

  public Boolean getPay() {
    return this.getBoolean("isPay");
  }

  public void setPay(Boolean b) {
    this.put("isPay", b);
  }

  public void setComplete(Boolean b) {
    this.put("isComplete", b);
  }

  public Boolean getCancel() {
    return this.getBoolean("isCancel");
  }

  public void setCancel(Boolean b) {
    this.put("isCancel", b);
  }

  /**
   * getList returns a raw list, so the cast to List<String> is unchecked and assumes every entry
   * is a string.
   */
  @SuppressWarnings("unchecked") public List<String> getUpdateTime() {
    return this.getList("updateTime");
  }

  public void setUpdateTime(List<String> updateTime) {
    this.put("updateTime", updateTime);
  }

  @SuppressWarnings("unchecked") public List<String> getStatus() {
    return this.getList("status");
  }

  /**
   * Replace status together with updateTime so that each index still pairs an event with its time.
   */
  public void setStatus(List<String> status) {
    this.put("status", status);
  }

  /**
   * Null until the order has been priced.
   */
  public String getReckon_price() {
    return this.getString("reckon_price");
  }

  /**
   * Returns null while the key is unset on the record.
   */
  public String getReal_price() {
    return this.getString("real_price");
  }
}
