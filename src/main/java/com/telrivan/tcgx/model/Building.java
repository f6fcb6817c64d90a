/*
 * Typed wrapper over the AVOS Building class. Each accessor reads or writes one stored key,
 * linking a building name and an isOpening flag to a School.
 */
package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("Building") public class Building extends AVObject {
  /**
   * Lets Building instances go through a Parcel, with the Parcel constructor below as the matching
   * entry point.
   */
  private static final Parcelable.Creator CREATOR = AVObjectCreator.instance;
  private String building;
  private Boolean isOpening;
  private School school;

  public Building() {
    super();
  }

  public Building(Parcel in) {
    super(in);
  }

  public School getSchool() {
    // The cast assumes the school key holds a School; a null value passes through as null.
    return (School) this.get("school");
  }

  public void setSchool(School s) {
    this.put("school", s);
  }

  public String getBuilding() {
    return this.getString("building");
  }

  public void setBuilding(String b) {
    this.put("building", b);
  }

  public Boolean getOpening() {
    return this.getBoolean("isOpening");
  }

  public void setOpening(Boolean b) {
    this.put("isOpening", b);
  }
}
