/*
 * Holds one named attribute with a value of one of six kinds, or no value at all for an
 * identifier. attributeType records which value field is current. Each setter stores its value and
 * switches that tag. Each getter returns its field only when the tag matches, and otherwise a
 * fixed default: false, -1, -1.0, -1L or null. Values stored earlier under another type stay in
 * their fields but can no longer be reached through the getters.
 */
package com.calvetor.io;

// This is a structure to hold an attribute
public class AttributeData {

  /**
   * AttributeDataOutputStream writes these codes as ints into the stream and
   * AttributeDataInputStream matches them when reading, so renumbering one makes data written
   * earlier read back as the wrong kind.
   */
  public static int IDENTIFIER = 0;
  public static int BOOLEAN_DATA = 1;
  public static int INTEGER_DATA = 2;
  public static int STRING_DATA = 3;
  public static int DOUBLE_DATA = 4;
  public static int LONG_DATA = 5;
  public static int IMAGE_DATA = 6;

  public String attributeName = null;
  /**
   * -1 matches no type code, so a fresh attribute returns the default from every getter.
   * writeAttribute then writes -1 with no value after it.
   */
  public int attributeType = -1;
  private boolean booleanValue = false;
  private int integerValue = -1;
  private String stringValue = null;
  private double doubleValue = -1.0d;
  private long longValue = -1L;
  private AttributeDataImage imageValue = null;

  public String getAttributeName() {

    return attributeName;
  }

  public int getAttributeType() {

    return attributeType;
  }

  public boolean getBooleanValue() {

    // For example, after setValue(5) this returns false even if setValue(true) was called before,
    // because the tag is now INTEGER_DATA.
    if (attributeType == BOOLEAN_DATA)
      return booleanValue;
    else
      return false;
  }

  public int getIntegerValue() {

    if (attributeType == INTEGER_DATA)
      return integerValue;
    else
      return -1;
  }

  public String getStringValue() {

    if (attributeType == STRING_DATA)
      return stringValue;
    else
      return null;
  }

  public double getDoubleValue() {

    if (attributeType == DOUBLE_DATA)
      return doubleValue;
    else
      return -1.0d;
  }

  public long getLongValue() {

    if (attributeType == LONG_DATA)
      return longValue;
    else
      return -1L;
  }

  public AttributeDataImage getImageValue() {

    if (attributeType == IMAGE_DATA)
      return imageValue;
    else
      return null;
  }

  public void setAttributeName(String attributeName) {

    this.attributeName = attributeName;
  }

  /**
   * Java picks the overload by the argument's static type: setValue(5) stores an int, setValue(5L)
   * a long and setValue(5.0) a double, and each stores a different tag.
   */
  public void setValue(boolean booleanValue) {

    attributeType = BOOLEAN_DATA;
    this.booleanValue = booleanValue;
  }

  public void setValue(int integerValue) {

    attributeType = INTEGER_DATA;
    this.integerValue = integerValue;
  }

  public void setValue(String stringValue) {

    attributeType = STRING_DATA;
    this.stringValue = stringValue;
  }

  public void setValue(double doubleValue) {

    attributeType = DOUBLE_DATA;
    this.doubleValue = doubleValue;
  }

  public void setValue(long longValue) {

    attributeType = LONG_DATA;
    this.longValue = longValue;
  }

  public void setValue(AttributeDataImage imageValue) {

    attributeType = IMAGE_DATA;
    this.imageValue = imageValue;
  }

  public void setAttribute(String attributeName, boolean booleanValue) {

    this.attributeName = attributeName;
    setValue(booleanValue);
  }

  public void setAttribute(String attributeName, int integerValue) {

    this.attributeName = attributeName;
    setValue(integerValue);
  }

  public void setAttribute(String attributeName, String stringValue) {

    this.attributeName = attributeName;
    setValue(stringValue);
  }

  public void setAttribute(String attributeName, double doubleValue) {

    this.attributeName = attributeName;
    setValue(doubleValue);
  }

  public void setAttribute(String attributeName, long longValue) {

    this.attributeName = attributeName;
    setValue(longValue);
  }

  public void setAttribute(String attributeName, AttributeDataImage imageValue) {

    this.attributeName = attributeName;
    setValue(imageValue);
  }

  // Set up an identifier attribute, which carries no value
  public void setAttribute(String attributeName) {

    // The value fields are left untouched but hidden, since no getter matches IDENTIFIER.
    attributeType = IDENTIFIER;
    this.attributeName = attributeName;
  }
}
