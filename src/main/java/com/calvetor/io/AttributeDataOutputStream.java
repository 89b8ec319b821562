/*
 * Writes attributes as binary records. Each record is a UTF name, an int type code, and then a
 * value encoded according to that type. The constructor first writes an
 * ATTRIBUTE_DATA_FILE_VERSION record holding CURRENT_VERSION. AttributeDataInputStream looks for
 * that record to decide how to decode strings.
 */
package com.calvetor.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class AttributeDataOutputStream extends DataOutputStream {

  public static int CURRENT_VERSION = 2;

  public AttributeDataOutputStream(OutputStream os) {

    super(os);

    // Tag the data with the file version
    AttributeData attribute = new AttributeData();
    attribute.setAttribute("ATTRIBUTE_DATA_FILE_VERSION", CURRENT_VERSION);
    try {

      // A failure here is only printed, so the constructor still returns a stream that lacks the
      // version record.
      writeAttribute(attribute);
    } catch (IOException e) {

      System.out.println("Error writing file version " + e);
    }
  }

  public void writeAttribute(AttributeData attribute) throws IOException {

    String name = attribute.getAttributeName();

    // Write the attribute's name
    writeUTF(name);

    // Write the attribute's value
    int attributeType = attribute.getAttributeType();
    writeInt(attributeType);
    // IDENTIFIER, and any code not listed here, writes nothing after the type code.
    if (attributeType == AttributeData.BOOLEAN_DATA)
      writeBoolean(attribute.getBooleanValue());
    else if (attributeType == AttributeData.INTEGER_DATA)
      writeInt(attribute.getIntegerValue());
    else if (attributeType == AttributeData.STRING_DATA) {

      String value = attribute.getStringValue();
      // Version 2 strings are written with writeUTF, which AttributeDataInputStream.readString
      // reads back with readUTF.
      writeUTF(value);
    } else if (attributeType == AttributeData.DOUBLE_DATA)
      writeDouble(attribute.getDoubleValue());
    else if (attributeType == AttributeData.LONG_DATA)
      writeLong(attribute.getLongValue());
    else if (attributeType == AttributeData.IMAGE_DATA) {

      AttributeDataImage image = attribute.getImageValue();

      // The image is encoded into memory first, because its byte length must be written before its
      // bytes.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ImageIO.write(image.getImage(), image.getFormatString(), baos);

      // The reader takes the format and length first, then allocates exactly that many bytes and
      // reads them with readFully.
      writeInt(image.getFormat());
      writeInt(baos.size());
      baos.writeTo(this);
    }
  }
}
