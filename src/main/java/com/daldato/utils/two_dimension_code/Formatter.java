package com.daldato.utils.two_dimension_code;

/**
 * Formats a string for display to the user. This may include splitting long text into multiple lines.
 */
interface Formatter {

  String format(String from);

}
