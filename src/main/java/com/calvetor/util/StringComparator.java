/*
 * Orders two String arguments lexicographically, with or without regard to case; both are cast to
 * String, so any other argument type throws ClassCastException.
 */
package com.calvetor.util;

import java.util.Comparator;

/** A simple Comparator used with vector sorted insertion */
public class StringComparator implements Comparator {
  boolean	caseSensitive;

  public StringComparator(boolean caseSens) {
    caseSensitive = caseSens;
  }

  public int compare(Object o1, Object o2) {
    if (caseSensitive) {
      return (((String)o1).compareTo((String)o2));
    } 
    else {
      return (((String)o1).compareToIgnoreCase((String)o2));
    }
  }

  /**
   * Equal only to the same instance, so two comparators with the same case setting still compare
   * unequal.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return(true);
    }
    else {
      return(false);
    }
  }
}
