/*
 * Handler for parsed email results: it passes the activity and parsed result to ResultHandler
 * unchanged and supplies only a display title resource.
 */
package com.daldato.utils.two_dimension_code;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.daldato.citylife.zgjkyl.R;

/**
 * Handles both email addresses and e-mail URIs.
 */
public final class EmailAddressResultHandler extends ResultHandler {

  public EmailAddressResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }

  @Override
  public int getDisplayTitle() {
    return R.string.result_email_address;
  }

}
