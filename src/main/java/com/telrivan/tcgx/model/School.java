package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * Server class "School", the target of Building's "school" pointer.
 */
@AVClassName("School") public class School extends AVObject {

  public School() {
  }

  public School(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;
}
