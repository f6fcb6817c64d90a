/*
 * Wraps the AVOS CampusButton class, which holds five boolean flags stored under the keys first
 * through fifth.
 */
package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("CampusButton") public class CampusButton extends AVObject {

  private Boolean first;
  private Boolean second;
  private Boolean third;
  private Boolean fourth;
  private Boolean fifth;

  public CampusButton() {
  }

  public CampusButton(Parcel in) {
    super(in);
  }

  /**
   * Parcel support, taken from AVObjectCreator as in the other model classes.
   */
  private static final Parcelable.Creator CREATOR=AVObjectCreator.instance;

  public Boolean getFirst() {
    // Each getter reads the same key string that its setter writes. Renaming a key on only one
    // side breaks the round trip between them.
    return this.getBoolean("first");
  }

  public void setFirst(
      Boolean first) {
    this.put("first", first);
  }

  public Boolean getSecond() {
    return this.getBoolean("second");
  }

  public void setSecond(
      Boolean second) {
    this.put("second", second);
  }

  public Boolean getThird() {
    return this.getBoolean("third");
  }

  public void setThird(
      Boolean third) {
    this.put("third", third);
  }

  public Boolean getFourth() {
    return this.getBoolean("fourth");
  }

  public void setFourth(
      Boolean fourth) {
    this.put("fourth", fourth);
  }

  public Boolean getFifth() {
    return this.getBoolean("fifth");
  }

  public void setFifth(
      Boolean fifth) {
    this.put("fifth", fifth);
  }
}
