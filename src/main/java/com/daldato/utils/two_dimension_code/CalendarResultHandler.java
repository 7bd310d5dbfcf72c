/*
 * Labels decoded calendar events: getDisplayTitle gives the string resource id naming this kind of
 * scan result.
 */
package com.daldato.utils.two_dimension_code;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.daldato.citylife.zgjkyl.R;

/**
 * Handles calendar events.
 */
public final class CalendarResultHandler extends ResultHandler {

  public CalendarResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }

  /**
   * The id is fixed for the class and never depends on the parsed event.
   */
  @Override
  public int getDisplayTitle() {
    return R.string.result_calendar;
  }

}
