/*
 * Labels decoded contact cards: getDisplayTitle gives the string resource id naming this kind of
 * scan result.
 */
package com.daldato.utils.two_dimension_code;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.daldato.citylife.zgjkyl.R;

/**
 * Handles contact cards (vCard, MECARD...).
 */
public final class AddressBookResultHandler extends ResultHandler {

  public AddressBookResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }

  @Override
  public int getDisplayTitle() {
    // An id, not text; turning it into words needs a Context.
    return R.string.result_address_book;
  }

}
