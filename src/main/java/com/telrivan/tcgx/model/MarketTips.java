package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * The market notice. Callers read its text with getString("tips").
 */
@AVClassName("MarketTips") public class MarketTips extends AVObject {

  public MarketTips() {
  }

  public MarketTips(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;
}
