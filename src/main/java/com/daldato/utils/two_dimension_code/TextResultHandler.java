/*
 * Labels decoded plain text by returning the string resource id for this kind of scan result.
 */
package com.daldato.utils.two_dimension_code;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.daldato.citylife.zgjkyl.R;

/**
 * Handles plain text and anything no other handler takes.
 */
public final class TextResultHandler extends ResultHandler {

  public TextResultHandler(Activity activity, ParsedResult result, Result rawResult) {
    super(activity, result);
  }

  /**
   * Returns the id, not the text; a Context turns it into words.
   */
  @Override
  public int getDisplayTitle() {
    return R.string.result_text;
  }

}
