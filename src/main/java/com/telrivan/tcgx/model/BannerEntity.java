/*
 * A cloud-stored banner item. Its image address is read from the stored "imageUrl" key, and it can
 * be passed through a Parcel.
 */
package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * One image of the campus banner carousel.
 */
@AVClassName("BannerEntity") public class BannerEntity extends AVObject {

  /**
   * Never read by the getter, which asks the stored object for the "imageUrl" key instead.
   */
  private String imageUrl;

  public BannerEntity() {
  }

  public BannerEntity(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

  public String getImageUrl() {
    return this.getString("imageUrl");
  }
}
