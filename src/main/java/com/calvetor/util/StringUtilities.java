package com.calvetor.util;

public class StringUtilities {

  /** Compare two Strings (strcmp(String, String))
    *
    * Compares the strings character by character, ignoring case
    * (both characters are converted to upper case).
    *
    * Returns
    *
    *   the difference of the first pair of characters that differ, or,
    *   if one string is a prefix of the other, the difference of the
    *   string lengths (0 if the strings are equal ignoring case).
    *
    */

  public static int strcmp(String str1, String str2) {

    int       n_i = 0;

    int    str1Len = str1.length();
    int    str2Len = str2.length();
    int         lo = ((str1Len < str2Len) ? str1Len : str2Len);
    while ( n_i < lo ) {
      // Both characters are uppercased, so 'a' and 'A' match. The raw difference is returned, not
      // just -1, 0 or 1.
      int retval = Character.toUpperCase(str1.charAt(n_i)) - Character.toUpperCase(str2.charAt(n_i));
      if ( retval != 0 ) {
        return retval;
      }
      else {
        n_i += 1;
      }
    }
    // A shared prefix falls through to the length difference, so "ab" against "ABCD" gives -2.
    return (str1Len-str2Len);
  }

  public static String removeTrailingPad(String str, char padding) {
   /*
    * starting at the end, move back over the padding characters,
    * always keeping at least the first character, and return the
    * remaining substring.
    */
    int retLength = str.length();
    // The first character is never removed, so "xxx" with padding 'x' returns "x". An empty string
    // comes back empty.
    while ( (retLength>1) && (str.charAt(retLength-1) == padding)) {
      retLength = retLength-1;
    }
    return (str.substring(0,retLength));
  }

}
