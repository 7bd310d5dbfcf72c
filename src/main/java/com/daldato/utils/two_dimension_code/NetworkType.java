/*
 * Maps a network-type string onto one of three security kinds.
 */
package com.daldato.utils.two_dimension_code;

enum NetworkType {

  WEP,
  WPA,
  NO_PASSWORD;

  /**
   * Null and "nopass" both give NO_PASSWORD; matching is case-sensitive, so "wpa" throws
   * IllegalArgumentException carrying the input.
   */
  static NetworkType forIntentValue(String networkTypeString) {
    if (networkTypeString == null) {
      return NO_PASSWORD;
    }
    if ("WPA".equals(networkTypeString)) {
      return WPA;
    }
    if ("WEP".equals(networkTypeString)) {
      return WEP;
    }
    if ("nopass".equals(networkTypeString)) {
      return NO_PASSWORD;
    }
    throw new IllegalArgumentException(networkTypeString);
  }

}
