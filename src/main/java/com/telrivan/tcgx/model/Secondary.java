/*
 * Exposes a second-hand listing's server fields through read-only getters, each fetching one key
 * from the underlying AVObject; OrderSecondary reaches an item through its "secondary" pointer.
 */
package com.telrivan.tcgx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import java.util.List;

/**
 * A second-hand item. Lists query it on the flags "isTop", "isCheck" and "isSold".
 */
@AVClassName("Secondary") public class Secondary extends AVObject {

  /**
   * Field names match the server keys, including the spellings catgory1 and cururentPrice.
   */
  private String       name;
  private String       cururentPrice;
  private List<String> picUrlList;
  private String       catgory1;
  private String       description;
  private AVUser       owner;
  private Boolean      isTop;
  private Boolean      isCheck;
  private Boolean      isSold;

  public Secondary() {
  }

  public Secondary(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

  public String getName() {
    return this.getString("name");
  }

  /**
   * The key is spelled "cururentPrice" on the server.
   */
  public String getCururentPrice() {
    return this.getString("cururentPrice");
  }

  /**
   * getList returns a raw list, so this cast to List<String> is unchecked.
   */
  @SuppressWarnings("unchecked") public List<String> getPicUrlList() {
    return this.getList("picUrlList");
  }

  public String getCatgory1() {
    return this.getString("catgory1");
  }

  public String getDescription() {
    return this.getString("description");
  }

  /**
   * The seller, read back as an AVUser pointer.
   */
  public AVUser getOwner() {
    return this.getAVUser("owner");
  }
}
