/*
 * Holds one entry of a standards level: a key plus a vector of text elements, where displayIndices
 * chooses which elements follow the key when shown. toString and getString build the same text,
 * joining the key and each non-empty chosen element with ': '. For example, key 2.A with
 * displayIndices {1} and elements {x, Read} gives 2.A: Read.
 */
package extensions.standards;

import java.util.Vector;

public class Standard {

  private String key;
  private int[] displayIndices;
  private int maxlength;
  private Vector elements;

  /**
   * Has no display indices, so the text is the key alone; the key starts null, which makes both
   * text methods return null.
   */
  public Standard () {
    key = null;
    maxlength = -1;
    elements = new Vector();
    displayIndices = null;
  }

  public Standard (String key, int[] displayIndices, int maxlength) {
    this.key = key;
    this.displayIndices = displayIndices;
    this.maxlength = maxlength;
    elements = new Vector();
  }

  public void setKey (String key) {
    this.key = key;
  }

  public String getKey () {
    return key;
  }

  /**
   * A display index past the end of elements makes the vector throw
   * ArrayIndexOutOfBoundsException, and every shown element must be a String.
   */
  public String toString () {
    if (key == null) return null;
    StringBuffer buf = new StringBuffer(key);
    if (displayIndices != null) {
      int numIndices = displayIndices.length;
      for (int i = 0; i < numIndices; i++) {
        String element = (String) elements.elementAt(displayIndices[i]);
        if (element.length() > 0) {
          buf.append(": ");
          buf.append(element);
        }
      }
    }
    return buf.toString();
  }

  public String getString () {
    if (key == null) return null;
    StringBuffer buf = new StringBuffer(key);
    int numIndices = 0;
    if (displayIndices != null) numIndices = displayIndices.length;
      for (int i = 0; i < numIndices; i++) {
        String element = (String) elements.elementAt(displayIndices[i]);
        if (element.length() > 0) {
          buf.append(": ");
          buf.append(element);
        }
      }
    return buf.toString();
  }

  /**
   * The index must already exist, so elements are first added with add and only then replaced.
   */
  public void setElementAt (Object element, int index) {
    elements.setElementAt(element, index);
  }

  public Object elementAt (int index) {
    return elements.elementAt(index);
  }

  public void add (Object element) {
    elements.addElement(element);
  }

  public int size () {
    return elements.size();
  }
}
