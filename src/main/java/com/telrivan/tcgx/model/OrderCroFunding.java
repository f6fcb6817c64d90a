/*
 * Wraps one AVOS OrderCroFunding record. It ties a supporting AVUser to a CrowdFunding and a
 * CroGears, and stores a trade number and two flags, isReturns and isCroSuccess. The pointer
 * getters cast whatever get returns, so the stored values must be instances of those classes.
 */
package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

/**
 * 描述：根据数据来判断用户是否参与了众筹。
 */
@AVClassName("OrderCroFunding") public class OrderCroFunding extends AVObject {

  private String outTradeNo;
  private Boolean isReturns;
  private Boolean isCroSuccess;
  private CrowdFunding crowdFunding;
  private CroGears croGears;
  private AVUser supporter;

  public OrderCroFunding() {
    super();
  }

  public OrderCroFunding(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

  public AVUser getSupporter() {
    return this.getAVUser("supporter");
  }

  public void setSupporter(AVUser supporter) {
    this.put("supporter", supporter);
  }

  public CrowdFunding getCrowdFunding() {
    // A null value passes the cast and comes back as null. Any other type would throw
    // ClassCastException.
    return (CrowdFunding) this.get("crowdFunding");
  }

  public void setCrowdFunding(CrowdFunding crowdFunding) {
    this.put("crowdFunding", crowdFunding);
  }

  public CroGears getCroGears() {
    return (CroGears) this.get("croGears");
  }

  public void setCroGears(
      CroGears croGears) {
    this.put("croGears", croGears);
  }

  public String getOutTradeNo() {
    return this.getString("outTradeNo");
  }

  public void setOutTradeNo(
      String outTradeNo) {
    this.put("outTradeNo", outTradeNo);
  }

  public Boolean getReturns() {
    return this.getBoolean("isReturns");
  }

  public void setReturns(
      Boolean b) {
    this.put("isReturns", b);
  }

  public Boolean getCroSuccess() {
    // Uses the same key name as CrowdFunding's success flag, but the value is stored separately on
    // each order.
    return this.getBoolean("isCroSuccess");
  }

  public void setCroSuccess(
      Boolean b) {
    this.put("isCroSuccess", b);
  }
}
