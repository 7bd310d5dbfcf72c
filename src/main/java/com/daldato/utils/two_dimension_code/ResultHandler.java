package com.daldato.utils.two_dimension_code;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Base of the scan result handlers: each kind of decoded content (text, link, phone number...)
 * gets a subclass that names its kind through {@link #getDisplayTitle()}.
 */
public abstract class ResultHandler {

  protected ResultHandler(Activity activity, ParsedResult result) {
  }

  /**
   * A string resource id naming the kind of content.
   */
  public abstract int getDisplayTitle();

}
