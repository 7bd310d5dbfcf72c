/*
 * Labels decoded product codes: getDisplayTitle returns the string resource id naming this kind of
 * scan result.
 */
package com.daldato.utils.two_dimension_code;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.daldato.citylife.zgjkyl.R;

/**
 * Handles product codes (UPC/EAN).
 */
public final class ProductResultHandler extends ResultHandler {

  public ProductResultHandler(Activity activity, ParsedResult result, Result rawResult) {
    super(activity, result);
  }

  /**
   * Constant id, independent of which product code was scanned.
   */
  @Override
  public int getDisplayTitle() {
    return R.string.result_product;
  }

}
