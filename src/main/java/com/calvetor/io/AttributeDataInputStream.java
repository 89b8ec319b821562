package com.calvetor.io;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import javax.imageio.ImageIO;

/**
 * Detects the file version in the constructor by reading the first attribute. A version 1 stream
 * is rewound so that its first attribute can be read again. Streams other than file or byte-array
 * streams are taken as version 1 without reading.
 */
public class AttributeDataInputStream extends DataInputStream {

  private int version = AttributeDataOutputStream.CURRENT_VERSION;

  public AttributeDataInputStream(InputStream is) {

    super(is);

    // Find out what version of the file this is
    AttributeData attribute = new AttributeData();
    String attributeName = null;

    // The FileInputStream is read directly, with no buffer in between, so moving its channel back
    // to 0 rewinds what the next read sees.
    if (is instanceof FileInputStream) {

      // Get a reference to the input file stream's file channel
      FileInputStream fis = (FileInputStream)is;
      FileChannel fc = fis.getChannel();
      // The version still holds CURRENT_VERSION here, so the first name is read in that format.
      try {

        // Read the first attribute
        attributeName = readAttribute(attribute);
        if (attributeName == null) {

          // There is no data
          version = 1;
          fc.position(0L);
        } else if (attributeName.equals("ATTRIBUTE_DATA_FILE_VERSION"))
          version = attribute.getIntegerValue();
        else {

          // Version 1 files don't store the version
          version = 1;
          fc.position(0L);
        }
      } catch (IOException e) {

        // On an IOException the version keeps its default and the bytes already read stay
        // consumed.
        System.out.println("Error reading file version" + e);
      }
    } else if (is instanceof ByteArrayInputStream) {

      // Mark the start so the stream can be rewound if no version is stored
      mark(200);
      try {

        attributeName = readAttribute(attribute);
        if (attributeName == null) {

          // There is no data
          version = 1;
          reset();
        } else if (attributeName.equals("ATTRIBUTE_DATA_FILE_VERSION"))
          version = attribute.getIntegerValue();
        else {

          // Version 1 files don't store the version
          version = 1;
          reset();
        }
      } catch (IOException e) {

        System.out.println("Error reading file version" + e);
      }
    } else
      version = 1;
  }

  /**
   * Returns the attribute name. Returns null when fewer than 4 bytes remain before the name or
   * before the type. An unknown type returns the name but leaves the attribute unchanged.
   */
  public String readAttribute(AttributeData attribute) throws IOException {

    String attributeName;

    // Make sure there's stuff available in the stream
    if (available() >= 4)
      // Read the attribute's name and the type of its value
      attributeName = readString();
    else
      return null;

    int attributeType = -1;
    if (available() >= 4)
      attributeType = readInt();
    else

      return null;

    // Read the value and update the attribute accordingly
    if (attributeType == AttributeData.IDENTIFIER)
      attribute.setAttribute(attributeName);
    else if (attributeType == AttributeData.BOOLEAN_DATA)
      attribute.setAttribute(attributeName, readBoolean());
    else if (attributeType == AttributeData.INTEGER_DATA)
      attribute.setAttribute(attributeName, readInt());
    else if (attributeType == AttributeData.STRING_DATA)
      attribute.setAttribute(attributeName, readString());
    else if (attributeType == AttributeData.DOUBLE_DATA)
      attribute.setAttribute(attributeName, readDouble());
    else if (attributeType == AttributeData.LONG_DATA)
      attribute.setAttribute(attributeName, readLong());
    else if (attributeType == AttributeData.IMAGE_DATA) {

      // An image is stored as format, byte length, then the encoded bytes. ImageIO.read returns
      // null when no reader recognises the data.
      int format = readInt();
      int size = readInt();

      byte[] data = new byte[size];
      readFully(data);

      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      BufferedImage image = ImageIO.read(bais);

      attribute.setAttribute(attributeName, new AttributeDataImage(image, format));
    }

    return attributeName;
  }

  /**
   * Version 1 strings are an int length followed by bytes decoded in the platform charset. Later
   * versions use readUTF.
   */
  public String readString() throws IOException {

    if (version > 1)
      return readUTF();
    else {

      int length = readInt();
      byte[] bytes = new byte[length];
      read(bytes);

      return new String(bytes);
    }
  }
}
