package com.telrivan.tcgx.utils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrivan.tcgx.model.ShoppingCart;

import java.util.List;

/**
 * Server helpers.
 */
public class AVOSServiceUtil {

  /**
   * Deletes the current user's ShoppingCart rows in the background; a failed query is ignored.
   */
  public static void clearCart() {
    AVQuery<ShoppingCart> query = AVQuery.getQuery(ShoppingCart.class);
    query.whereEqualTo("owner", AVUser.getCurrentUser());
    query.findInBackground(new FindCallback<ShoppingCart>() {
      @Override public void done(List<ShoppingCart> list, AVException e) {
        if (e == null) {
          for (ShoppingCart cart : list) {
            cart.deleteInBackground();
          }
        }
      }
    });
  }
}
