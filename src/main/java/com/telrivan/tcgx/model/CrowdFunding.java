/*
 * Wraps one AVOS CrowdFunding record. It holds string fields such as title, subhead, image URL,
 * fund target, amount raised and remaining days, plus an image list, a supporter user and a
 * success flag. Every accessor maps to one stored key through AVObject get and put, so the state
 * lives in the object's key map rather than in the Java fields.
 */
package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import java.util.List;

@AVClassName("CrowdFunding") public class CrowdFunding extends AVObject {

  private String title;
  private String subhead;
  private String imageUrl;
  private String NOP;
  private String fund_target;
  private String fund_had;
  private String days_remain;
  private String says;
  private String starting;
  private List   imageUrls;
  private AVUser supporter;
  private Boolean isCroSuccess;

  public CrowdFunding() {
  }

  public CrowdFunding(Parcel in) {
    super(in);
  }

  /**
   * Public, so that Android's Parcelable handling can find it next to the Parcel constructor.
   */
  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

  public String getTitle() {
    return this.getString("title");
  }

  public void setTitle(
      String title) {
    this.put("title", title);
  }

  public String getSubhead() {
    return this.getString("subhead");
  }

  public void setSubhead(
      String subhead) {
    this.put("subhead", subhead);
  }

  public String getImageUrl() {
    return this.getString("imageUrl");
  }

  public void setImageUrl(
      String imageUrl) {
    this.put("imageUrl", imageUrl);
  }

  public String getNOP() {
    return this.getString("NOP");
  }

  public void setNOP(
      String NOP) {
    this.put("NOP", NOP);
  }

  public String getFund_target() {
    // Fund amounts and remaining days are stored as strings. Callers must parse them before doing
    // arithmetic; for example, a target of "500" and raised "120" give 120/500 = 24% only after
    // conversion.
    return this.getString("fund_target");
  }

  public void setFund_target(
      String fund_target) {
    this.put("fund_target", fund_target);
  }

  public String getFund_had() {
    return this.getString("fund_had");
  }

  public void setFund_had(
      String fund_had) {
    this.put("fund_had", fund_had);
  }

  public String getDays_remain() {
    return this.getString("days_remain");
  }

  public void setDays_remain(
      String days_remain) {
    this.put("days_remain", days_remain);
  }

  public String getSays() {
    return this.getString("says");
  }

  public void setSays(
      String says) {
    this.put("says", says);
  }

  public List getImageUrls() {
    // Returns the raw list stored under imageUrls; its element type is not checked here.
    return this.getList("imageUrls");
  }

  public void setImageUrls(
      List imageUrls) {
    this.put("imageUrls", imageUrls);
  }

  public Boolean getCroSuccess() {
    // The key is isCroSuccess even though the accessor name drops the prefix.
    return this.getBoolean("isCroSuccess");
  }

  public void setCroSuccess(
      Boolean b) {
    this.put("isCroSuccess", b);
  }

  public AVUser getSupporter() {
    // Read with getAVUser so that the stored pointer comes back typed as an AVUser.
    return this.getAVUser("supporter");
  }

  public void setSupporter(
      AVUser user) {
    this.put("supporter", user);
  }

  public String getStarting() {
    return this.getString("starting");
  }

  public void setStarting(
      String starting) {
    this.put("starting", starting);
  }
}
