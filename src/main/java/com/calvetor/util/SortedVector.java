package com.calvetor.util;

import java.util.Comparator;
import java.util.Vector;

/** Vector with two methods for sorted insertion:
  * addOrdered(Object) - Object must implement Comparable
  * addOrdered(Object,Comparator)
  * 
  * This implementation uses a trivial linear scan for each insertion:  
  *   add an element to the correct place in the Vector by starting at the
  *   lowest index and scanning until the correct insertion location is found.  
  *  
  */
public class SortedVector extends Vector {

// -------- variables --------

  public static int          ASCENDING = 0;
  public static int         DESCENDING = 1;
  /**
   * The sort direction is fixed at construction; the no-argument constructor uses ASCENDING.
   */
  private int                     order;

// -------- constructors --------

  public SortedVector() {
    order = ASCENDING;
  }
  public SortedVector(int o) {
    order = o;
  }
  public SortedVector(int o, int capacity) {
    super(capacity);
    order = o;
  }
  public SortedVector(int o, int capacity, int cap_incr) {
    super(capacity, cap_incr);
    order = o;
  }

// -------- methods --------

  /** addOrdered(Object)
    * this method inserts the element given to the correct place in the
    * vector.  A linear scan is used for location, so that the worst case
    * time is O(n).
    * 
    * Elements that compare equal to existing ones are inserted after them.
    * Returns the insertion index, or -1 if the element could not be added.
    * 
    */
  public int addOrdered(Object obj) {
    int              index;
    Object          element; 
    int             compare;
    int                   sz = size();

    if (sz == 0) {
      if (add(obj)) {
        return 0;
      }
      else {
        return -1;
      }
    }
    // If nothing stops the scan, index ends at sz and the element is appended. Ascending [1,3,3,5]
    // with 3 inserted stops at 5, returning 2.
    for (index = 0; index < sz; index++) {
      element = elementAt(index);
      // The element is cast to Comparable, so an element that does not implement it throws
      // ClassCastException.
      compare = ((Comparable)obj).compareTo(element);
      // The scan stops only on a strictly smaller (ascending) or strictly larger (descending)
      // element, so equal elements stay ahead of the new one. Any order value other than ASCENDING
      // or DESCENDING never stops it, so the element goes at the end.
      if ( ((order == ASCENDING ) && (compare < 0)) || 
           ((order == DESCENDING) && (compare > 0)) ) {
        break;
      }
    }
    add(index,obj);
    return index;
  }

  /** addOrdered(Object,Comparator)
    * this method inserts the element given to the correct place in the
    * vector, ordered by the given comparator.  A linear scan is used for
    * location, so that the worst case time is O(n).
    * 
    * Elements that compare equal to existing ones are inserted after them.
    * Returns the insertion index, or -1 if the element could not be added.
    *
    */
  public int addOrdered(Object obj, Comparator comparator) {
    int              index;
    Object          element; 
    int             compare;
    int                   sz = size();

    if (sz == 0) {
      if (add(obj)) {
        return 0;
      }
      else {
        return -1;
      }
    }
    for (index = 0; index < sz; index++) {
      element = elementAt(index);
      compare = comparator.compare(obj,element);
      if ( ((order == ASCENDING ) && (compare < 0)) ||
           ((order == DESCENDING) && (compare > 0)) ) {
        break;
      }
    }
    add(index,obj);
    return index;
  }

  /**
   * Matches by compareTo returning 0, not equals, and returns the first match. The argument must
   * be Comparable.
   */
  public int indexOf(Object obj) {
    int              index;
    Object          element; 
    int             compare;
    int                   sz = size();

    if (sz == 0) {
      return -1;
    }
    for (index = 0; index < sz; index++) {
      element = elementAt(index);
      compare = ((Comparable)obj).compareTo(element);
      if (compare == 0) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Same rule as indexOf: a compareTo result of 0 counts as found.
   */
  public boolean contains(Object obj) {
    int              index;
    Object          element; 
    int             compare;
    int                   sz = size();

    if (sz == 0) {
      return false;
    }
    for (index = 0; index < sz; index++) {
      element = elementAt(index);
      compare = ((Comparable)obj).compareTo(element);
      if (compare == 0) {
        return true;
      }
    }
    return false;
  }
  
}
