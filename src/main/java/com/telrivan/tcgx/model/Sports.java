/*
 * Records which user took part in the sports activity through a single "user" pointer, read and
 * written with getUser and setUser.
 */
package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

/**
 * One user's claim in the sports activity.
 */
@AVClassName("Sports") public class Sports extends AVObject {

  private AVUser user;

  public Sports() {
  }

  public Sports(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

  /**
   * Returns null if no user has been set.
   */
  public AVUser getUser() {
    return this.getAVUser("user");
  }

  public void setUser(AVUser user) {
    this.put("user", user);
  }
}
