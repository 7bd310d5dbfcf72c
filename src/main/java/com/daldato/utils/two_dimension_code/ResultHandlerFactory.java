/*
 * Turns a raw decode Result into the matching ResultHandler: the Result is parsed with the zxing
 * ResultParser, and the parsed type selects one handler class. The constructor is private, so the
 * class is used only through its static method.
 */
package com.daldato.utils.two_dimension_code;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * A factory for obtaining the correct type of {@link ResultHandler} for decoded Barcode images.
 */
public final class ResultHandlerFactory {
  
  private ResultHandlerFactory() {}

  public static ResultHandler makeResultHandler(Activity activity, Result result) {
    ParsedResult parsedResult = parseResult(result);
    // Product, ISBN and text handlers also receive the raw Result, the others only the parsed one;
    // any type without a case, plain text included, falls to TextResultHandler.
    switch (parsedResult.getType()) {
      case ADDRESSBOOK:
        return new AddressBookResultHandler(activity, parsedResult);
      case EMAIL_ADDRESS:
        return new EmailAddressResultHandler(activity, parsedResult);
      case PRODUCT:
        return new ProductResultHandler(activity, parsedResult, result);
      case URI:
        return new URIResultHandler(activity, parsedResult);
      case GEO:
        return new GeoResultHandler(activity, parsedResult);
      case TEL:
        return new TelResultHandler(activity, parsedResult);
      case SMS:
        return new SMSResultHandler(activity, parsedResult);
      case CALENDAR:
        return new CalendarResultHandler(activity, parsedResult);
      case WIFI:
        return new WifiResultHandler(activity, parsedResult);
      case ISBN:
        return new ISBNResultHandler(activity, parsedResult, result);
      default:
        return new TextResultHandler(activity, parsedResult, result);
    }
  }
  
  private static ParsedResult parseResult(Result rawResult) {
    return ResultParser.parseResult(rawResult);
  }
}
