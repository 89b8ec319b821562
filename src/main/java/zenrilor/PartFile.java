package zenrilor;

import com.calvetor.io.AttributeData;
import com.calvetor.io.AttributeDataInputStream;
import com.calvetor.io.AttributeDataOutputStream;
import com.calvetor.io.NonSequentialFile.NonSequentialFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * <p>Title: PartFile </p>
 * <p>Description:  Class used to save and restore part data</p>
 */

public class PartFile extends NonSequentialFile {

  /** Part file version */
  public static String FILE_VERSION = "PF-01.00.00";

  /** Current application version */
  public static String APPLICATION_VERSION = "02.00.00";

  /** Size of the application version file attribute */
  private static int APP_VER_ATT_SIZE = "APPLICATION_VERSION ".length()*CHAR_SIZE +  APPLICATION_VERSION.length() * CHAR_SIZE;

  /** Size of the file version attribute */
  private static int FILE_VER_ATT_SIZE = "FILE_VERSION ".length()*CHAR_SIZE +  FILE_VERSION.length() * CHAR_SIZE;

  /** Size of the custom file header written by this class */
  private static int HEADER_SIZE = (APP_VER_ATT_SIZE + FILE_VER_ATT_SIZE + INT_SIZE);

  /** Current file version */
  private String fileVersion;

  /** Current application version */
  private String appVersion;

  /** Temporary placeholder for parts */
  private Part part;


  /**
   * Constructor
   * @param file The file
   * @param mode File open mode (read/write, read…)
   * @throws IOException Unable to open or create file
   */
  public PartFile(File file, String mode) throws IOException {
    // The reserved header space is sized from the version names and values. For example,
    // "APPLICATION_VERSION " (20) + "02.00.00" (8) + "FILE_VERSION " (13) + "PF-01.00.00" (11)
    // gives 52 * CHAR_SIZE + INT_SIZE. Changing either string changes the layout of the files this
    // class reads.
    super(file, mode, HEADER_SIZE);

    // initialize
    fileVersion = null;
    // Each version stays null if the header has no attribute with that name.
    appVersion = null;

    // read the header
    readFileHeader();
    part = null;
  }


  /**
   * Constructor
   * @param name Operating system specific file name
   * @param mode File open mode (read/write, read…)
   * @throws IOException Unable to open or create file
   */
  public PartFile(String name, String mode) throws IOException {
    // Same setup as the File constructor.
    super(name, mode, HEADER_SIZE);

    // initialize
    fileVersion = null;
    appVersion = null;

    // read the header
    readFileHeader();
    part = null;
  }


  /**
   * Writes part objects to the part file
   * @param parts The parts to write
   * @param mode Record to write
   * @throws IOException Thrown if unable to write to part file
   */
  public void writeParts(Vector parts, String mode) throws IOException {
    // create a byte array stream to write to
    ByteArrayOutputStream byteArrayCpcStream = new ByteArrayOutputStream();
    // Parts are serialized into memory first, so the record is written with a single call.
    AttributeDataOutputStream partDataStream = new AttributeDataOutputStream(byteArrayCpcStream);

    // write the number of parts
    int size = parts.size();
    // readParts reads this count first and then reads exactly that many parts.
    partDataStream.writeInt(size);

    // write out each part
    for (int i = 0; i < size; i++) {
      // The field is reused and, after the loop, holds the last part written. An element that is
      // not a Part throws ClassCastException.
      part = (Part)parts.elementAt(i);
      // An exception from save arrives here, before any record is opened below.
      part.save(partDataStream);
    }

    // write the byte array to the file
    openRecord(mode);
    long fp = getFilePointer();
    write(byteArrayCpcStream.toByteArray());
    fp = getFilePointer();
    partDataStream.close();
    closeRecord();
  }


  /**
   * Reads part objects from the part file
   * @param partMode Record to read
   * @returns A vector of Part records
   * @throws IOException Thrown if unable to read from part file
   */
  public Vector readParts(String partMode) throws IOException {
    // open the part record
    openRecord(partMode);

    // read part data into a new byte array
    int recordLength = (int)openRecord.getBytesUsed();
    // The buffer covers all bytes the record uses. The int cast limits a record to
    // Integer.MAX_VALUE bytes.
    byte[] byteArray = new byte[recordLength];
    read(byteArray);

    // stream in the part data from the byte array
    ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(byteArray);
    AttributeDataInputStream partDataStream = new AttributeDataInputStream(arrayInputStream);
    Vector parts = new Vector();
    // This local hides the part field, so reading never changes it.
    Part part;

    // read the number of parts
    int size = partDataStream.readInt();

    // read each part
    for (int i = 0; i < size; i++) {
      // Each Part reads its fields in the order save wrote them. A mismatch shifts every later
      // part.
      part = new Part(partDataStream);
      parts.addElement(part);
    }

    // close objects and return the part vector
    partDataStream.close();
    closeRecord();
    return parts;
  }


  /**
    * Get the file version for the current file object
    * @returns The file version in string format
    */
  public String getFileVersion() {
    return fileVersion;
  }


 /**
   * Get the application version that last wrote to the file
   * @returns The application version in string format
   */
  public String getAppVersion() {
    return appVersion;
  }


  /**
   * Writes the  file header
   * @throws IOException Thrown if unable to write file header
   */
  public void writeFileHeader() throws IOException {
    // create short-term data structures for writing
    ByteArrayOutputStream byteArrayCpcStream = new ByteArrayOutputStream();
    AttributeDataOutputStream partDataStream = new AttributeDataOutputStream(byteArrayCpcStream);
    // One AttributeData is reused, and each value is written before the next overwrites it.
    AttributeData attData = new AttributeData();
    // This must equal the number of writeAttribute calls below, because readFileHeader loops that
    // many times.
    int numAttributes = 2;

    // write the entire header to a byte array
    partDataStream.writeInt(numAttributes);

    // write application version
    attData.setAttribute("APPLICATION_VERSION", APPLICATION_VERSION);
    partDataStream.writeAttribute(attData);

    // write file version
    attData.setAttribute("FILE_VERSION", FILE_VERSION);
    // The header must fit HEADER_SIZE, which is computed from these exact names and values.
    partDataStream.writeAttribute(attData);

    // write it to the file object as the custom header.
    addCustomHeader(byteArrayCpcStream.toByteArray());
    partDataStream.close();
  }


  /**
   * Reads part header
   * @throws IOException Thrown if unable to read file header
   */
  public void readFileHeader() throws IOException {
    // read header data into a new byte array
    byte[] byteArray = new byte[HEADER_SIZE];
    // This always reads HEADER_SIZE bytes, the same size reserved by the constructors.
    getCustomHeader(byteArray);

    // stream in the header data from the byte array
    ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(byteArray);
    AttributeDataInputStream partDataStream = new AttributeDataInputStream(arrayInputStream);

    // read the number of attributes
    int numAttributes = partDataStream.readInt();

    // read each attribute
    String name;
    // Attributes with other names are read and skipped, which keeps the stream aligned for the
    // next attribute.
    for (int i = 0; i < numAttributes; i++) {
      AttributeData attData = new AttributeData();
      name = partDataStream.readAttribute(attData);
      if (name.equals("APPLICATION_VERSION")) appVersion = attData.getStringValue();
      else if (name.equals("FILE_VERSION")) fileVersion = attData.getStringValue();
    }

    // close objects and return
    partDataStream.close();
  }


} // end of PartFile.java class definition
