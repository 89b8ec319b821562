package zenrilor.filetool;

import com.calvetor.io.NonSequentialFile.NonSequentialFile;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;

import zenrilor.Attribute;

   /**
    * RubricFileOld includes methods for manipulating a Rubric file. Data
    * in the file is accessed using binary read/writes in an accessible order
    * using a header to store file information and Rubric titles.
    *
    * It can read and write its information to a single file supporting multiple
    * rubrics, provide information about the file contents and supply methods
    * for modifying the file by deleting, updating and adding rubrics. One
    * rubric, referenced by name can be read and then modified and written back
    * to the file or deleted from the file.
    *
    * NonSequentialFile handles accessing information so that you do not have
    * to worry about headers, data placement and other mechanics.
    */
public class RubricFileOld extends NonSequentialFile
   {
   // file stuff

   /**
    * Name of the file used to log errors encountered in use.
    */
   private static final String logfile = "standardwriter.log";
   /**
    * The version of the rubric file structure.
    */
   public static String FILE_VERSION = "RF-01.00.00";
   /**
    * The version of the application using the rubric file.
    */
   private static String APP_VERSION = "01.00.00";
   /**
    * The size of the registration field.
    */
   private static int REGISTRATION_SIZE = 25;
   /**
    * The size of the username fields.
    */
   private static int USERNAME_SIZE = 25;
   /**
    * The size of the title field.
    */
   private static int TITLE_SIZE = 80;
   /**
    * The size of the authors field.
    */
   private static int AUTHORS_SIZE = 80;
   /**
    * The size of the description field.
    */
   private static int DESCRIPTION_SIZE = 80;
   /**
    * The size of the state field.
    */
   private static int STATE_SIZE = 24;
   /**
    * The size of the mode fields.
    */
   private static int MODE_SIZE = 24;
   /**
    * The size of the name field.
    */
   private static int NAME_SIZE = 80;
   /**
    * The size of the attribute fields.
    */
   private static int ATTRIBUTE_SIZE = 256;
   /**
    * The size of the header.
    */
   private static int HEADER_SIZE =
      FILE_VERSION.length() * CHAR_SIZE + APP_VERSION.length() * CHAR_SIZE +
      REGISTRATION_SIZE * CHAR_SIZE + 2 * USERNAME_SIZE * CHAR_SIZE;
   // application stuff
   /**
    * The version of the file read from the file.
    */
   private String fileVersion = null;
   /**
    * The version of the application read from the file.
    */
   private String appVersion = null;
   /**
    * The user's first name read from the file and then the new one entered.
    */
   private String userFirstName = null;
   /**
    * The user's last name read from the file and then the new
    * one entered.
    */
   private String userLastName = null;
   /**
    * The registration code read from the file and then
    * the new one entered.
    */
   private String registration = null;
   /**
    * The rubric currently opened for reading or writing.
    */
   private RubricOld rubric;

   /**
    * Constructs an RubricFileOld using the file and the open mode.
    * It opens the file and reads its file structure and
    * application header information.
    *
    * @param file File the file being opened.
    * @param mode String the open mode, "r", "rw", etc.
    */
   public RubricFileOld(File file, String mode) throws IOException
      {
      // The superclass opens the file and its record structure first, so the custom header can
      // then be read from it. HEADER_SIZE is 11 + 8 + 25 + 2 × 25 = 94 characters times CHAR_SIZE.
      // This is the same field layout that readRegistration and writeRegistration walk.
      super(file, mode, HEADER_SIZE);
      // read file header
      readRegistration();

      // No rubric is current until a read or write sets one.
      rubric = null;
      }

   /**
    * Constructs an RubricFileOld using the file name and the open mode.
    * It opens the file and reads its file structure and
    * application header information.
    *
    * @param name String the name of the file being opened.
    * @param mode String the open mode, "r", "rw", etc.
    */
   public RubricFileOld(String name, String mode) throws IOException
      {
      super(name, mode, HEADER_SIZE);
      // read file header
      readRegistration();

      rubric = null;
      }

   /**
    * Writes the rubric to a new or existing Rubric file. It first opens
    * a record before modifying the file.
    *
    * @param newRubric RubricOld the rubric being written to the file.
    * @throws IOException
    */
   public void writeRubric(RubricOld newRubric) throws IOException
      {
      rubric = newRubric;

      // get the record offset and open to save data
      openRecord(rubric.getTitle());

      // open byte array streams for saving Rubric data
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
      // The whole record is built in memory and handed over in a single write between openRecord
      // and closeRecord. The field order here (header, modes, parts) is the layout that readRubric
      // parses.
      DataOutputStream stream = new DataOutputStream(bytesOut);

      // save the rubric
      // rubric header
      writeRubricHeader(rubric, stream);
      // rubric modes.
      writeRubricModes(rubric, stream);
      // parts
      writeRubricParts(rubric, stream);

      // write the rubric to file then close it
      write(bytesOut.toByteArray());
      // Closing a ByteArrayOutputStream has no effect; the bytes were already copied by
      // toByteArray.
      bytesOut.close();
      // close current record set
      closeRecord();
      }

   /**
    * Reads the contents of a rubric from a file by title. It is
    * selected by the title and read into a new RubricOld object.
    *
    * @param rubricName String the title of the rubric entry.
    * @return RubricOld the rubric object read from the record.
    * @throws IOException
    */
   public RubricOld readRubric(String rubricName) throws IOException
      {
      // A fresh object is filled in. The two-argument form instead adds modes and parts to
      // whatever newRubric already holds.
      rubric = new RubricOld();
      readRubric(rubricName, rubric);
      return rubric;
      }

   /**
    * Reads the contents of a rubric from a file by title. It is
    * selected by the title and read into the RubricOld object.
    *
    * @param rubricName String the title of the rubric entry.
    * @param newRubric RubricOld the rubric object being read from the record.
    * @throws IOException
    */
   public void readRubric(String rubricName, RubricOld newRubric) throws IOException
      {
      rubric = newRubric;

      // find the rubric by title
      openRecord(rubricName);

      // get the record contents into the byte buffer
      byte buffer[] = new byte[(int) openRecord.getBytesUsed()];
      // The buffer is sized to the bytes used by the record just opened.
      read(buffer);

      // open DataInputStream to the byte buffer to read data into Rubric
      ByteArrayInputStream bytesIn = new ByteArrayInputStream(buffer);
      // The fields carry no tags or lengths of their own. Reads must follow the write order
      // exactly (header, modes, parts), or everything after the first mismatch is misparsed.
      DataInputStream stream = new DataInputStream(bytesIn);

      // Read in the rubric header
      readRubricHeader(rubric, stream);

      // Read in the rubric modes
      readRubricModes(rubric, stream);

      // read in the parts
      readRubricParts(rubric, stream);

      // close the input stream
      stream.close();

      closeRecord();
      }

   /**
    * Deletes the rubric with the title of the specified rubric.
    *
    * @param deletedRubric RubricOld the rubric being deleted
    * @throws IOException
    */
   public void deleteRubric(RubricOld deletedRubric) throws IOException
      {
      // mark this rubric as a deleted one
      deleteRecord(deletedRubric.getTitle());
      }

   /**
    * Writes the Rubric file version, application version, user's name and
    * registration code to the file header.
    */
   public void writeRegistration() throws IOException
      {
      // Set up the output streams
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
      // The order and widths must match readRegistration: file version, app version, first name,
      // last name, registration. Their total equals HEADER_SIZE.
      DataOutputStream stream = new DataOutputStream(bytesOut);
      // Version id string.
      writeString(stream, FILE_VERSION, FILE_VERSION.length());
      // write the app version.
      writeString(stream, APP_VERSION, APP_VERSION.length());

      // Null fields are stored as empty strings on this object and written at full field width. A
      // null name therefore reads back as an empty string, and the getters return it after a
      // write.
      if (userFirstName == null)
         userFirstName = new String("");
      writeString(stream, userFirstName, USERNAME_SIZE);
      if (userLastName == null)
         userLastName = new String("");
      writeString(stream, userLastName, USERNAME_SIZE);
      if (registration == null)
         registration = new String("");
      writeString(stream, registration, REGISTRATION_SIZE);

      // add user information to the file
      addCustomHeader(bytesOut.toByteArray());
      // The header bytes were already handed to addCustomHeader, so closing the stream only
      // releases it.
      stream.close();
      }

   /**
    * Reads the Rubric file version, application version, user's name and
    * registration code from the file header.
    */
   public void readRegistration() throws IOException
      {
      // The buffer holds exactly the custom header. The five reads below consume all of it in
      // write order.
      byte[] buffer = new byte[HEADER_SIZE];

      // get the custom file header
      getCustomHeader(buffer);
      // open the streams
      ByteArrayInputStream bytesIn = new ByteArrayInputStream(buffer);
      DataInputStream stream = new DataInputStream(bytesIn);
      // get the file version
      fileVersion = readString(stream, FILE_VERSION.length());
      // get the app version
      appVersion = readString(stream, APP_VERSION.length());
      // get the file user's name
      userFirstName = readString(stream, USERNAME_SIZE);
      userLastName = readString(stream, USERNAME_SIZE);

      // get the file's registration string
      registration = readString(stream, REGISTRATION_SIZE);

      stream.close();
      }

   /**
    * Returns the Rubric file version.
    */
   public String getFileVersion()
      {
      return fileVersion;
      }

   /**
    * Returns the Applications version.
    */
   public String getAppVersion()
      {
      return appVersion;
      }

   /**
    * Returns the user's first name.
    */
   public String getUserFirstName()
      {
      return userFirstName;
      }

   /**
    * Returns the user's last name.
    */
   public String getUserLastName()
      {
      return userLastName;
      }

   /**
    * Returns the user's registration string.
    */
   public String getRegistration()
      {
      return registration;
      }

   /**
    * Sets the user's first name.
    *
    * @param firstName String the user's first name.
    */
   public void setUserFirstName(String firstName)
      {
      userFirstName = firstName;
      }

   /**
    * Sets the user's last name.
    *
    * @param lastName String the user's last name.
    */
   public void setUserLastName(String lastName)
      {
      userLastName = lastName;
      }

   /**
    * Sets the user's registration string
    *
    * @param reg String the user's registration string.
    */
   public void setRegistration(String reg)
      {
      registration = reg;
      }

   /**
    * Returns the number of rubrics in the data file.
    */
   public long getRubricQty()
      {
      // The count comes from the record bookkeeping that NonSequentialFile keeps.
      return numRecords;
      }

   /**
    * Logs the error to the log file.
    */
   private void logError(String message)
      {
      // Log the error to a file for analysis.
      try
         {
         // The log file is appended to, not replaced. The relative name resolves against the
         // working directory. Each entry is a timestamp, a class label and the message, followed
         // by a blank line.
         PrintWriter output = new PrintWriter(
            new BufferedWriter(new FileWriter(logfile, true)));
         output.println("[timestamp]");
         Date date = new Date();
         output.println(date.toString());
         output.println("[class]");
         output.println("RubricManager");
         output.println("[message]");
         output.println(message);
         output.println();
         // Any failure while logging is swallowed, so logging never raises an error of its own.
         output.close();
         }
      catch (Exception e)
         {
            // do not log this error, go on to the next error.
         }
      }

   /**
    * Writes a Rubric header to the output stream. This
    * method encapsulates conversion of a Rubric object into binary form
    * for writing to a Rubric file.
    */
   private static void writeRubricHeader(
      RubricOld rubric, DataOutputStream stream) throws IOException
      {
      String temp;

      // Nulls become empty strings so every field still takes its fixed width and later offsets
      // stay aligned.
      if ((temp = rubric.getTitle()) == null)
         temp = new String("");
      writeString(stream, temp, TITLE_SIZE);
      if ((temp = rubric.getAuthors()) == null)
         temp = new String("");
      writeString(stream, temp, AUTHORS_SIZE);
      if ((temp = rubric.getDescription()) == null)
         temp = new String("");
      writeString(stream, temp, DESCRIPTION_SIZE);

      // After the three 80-character fields come a 4-byte int, a 24-character state and a 1-byte
      // boolean. readRubricHeader reads them back in this order.
      stream.writeInt(rubric.getLevel());
      if ((temp = rubric.getState()) == null)
         temp = new String("");
      writeString(stream, temp, STATE_SIZE);
      stream.writeBoolean(rubric.isStandardRubric());
      }

   /**
    * Reads a Rubric header from the input stream. This
    * method encapsulates reading of a Rubric object from binary form
    * in the file into the Rubric object.
    */
   private static void readRubricHeader(RubricOld rubric, DataInputStream stream)
      throws IOException
      {
      rubric.setTitle(readString(stream, TITLE_SIZE));
      rubric.setAuthors(readString(stream, AUTHORS_SIZE));
      rubric.setDescription(readString(stream, DESCRIPTION_SIZE));

      rubric.setLevel(stream.readInt());
      rubric.setState(readString(stream, STATE_SIZE));
      rubric.setStandardRubric(stream.readBoolean());
      }

   /**
    * Writes the rubric modes to the output stream.
    */
   private static void writeRubricModes(
      RubricOld rubric, DataOutputStream stream) throws IOException
      {
      // get the rubric modes
      int size = rubric.getModeQuantity();
      // The count comes before the modes; the reader loops exactly this many times. It must equal
      // the number of modes enumerated, or the parts that follow are misread.
      stream.writeInt(size);
      Enumeration e = rubric.getModes();
      while (e.hasMoreElements())
         writeString(stream, (String) e.nextElement(), MODE_SIZE);
      }

   /**
    * Reads the rubric modes from the input stream.
    */
   private static void readRubricModes(RubricOld rubric, DataInputStream stream)
      throws IOException
      {
      // Read the modes
      int numModes = stream.readInt();
      // A count of zero or less reads no modes.
      for (int i = 0; i < numModes; i++)
         {
         rubric.addMode(readString(stream, MODE_SIZE));
         }
      }

   /**
    * Writes a Rubric's parts to the output stream. This
    * method encapsulates conversion of parts into binary form
    * for writing to a Rubric file.
    */
   private static void writeRubricParts(
      RubricOld rubric, DataOutputStream stream) throws IOException
      {
      String temp;

      // Now write out the rubric parts
      stream.writeInt(rubric.getPartQuantity());
      Enumeration e = rubric.getParts();
      while (e.hasMoreElements())
         {
         // Each part is stored as name, standard flag, mode, and then its attribute list.
         PartOld part = (PartOld) e.nextElement();
         if ((temp = part.getName()) == null)
            temp = new String("");
         writeString(stream, temp, NAME_SIZE);
         stream.writeBoolean(part.isStandard());
         if ((temp = part.getMode()) == null)
            temp = new String("");
         writeString(stream, temp, MODE_SIZE);

         // Now write out the part's grading items.
         writeRubricAttributes(stream, part);
         }
      }

   /**
    * Reads a Rubric's parts from the input stream. This
    * method encapsulates reading of parts from binary form
    * in the file.
    */
   private static void readRubricParts(RubricOld rubric, DataInputStream stream)
      throws IOException
      {
      // Read the parts
      int numParts = stream.readInt();
      for (int i = 0; i < numParts; i++)
         {
         PartOld part = new PartOld();
         // The parent is set before the part is filled and added to the rubric.
         part.setParent(rubric);
         part.setName(readString(stream, NAME_SIZE));
         part.setStandard(stream.readBoolean());
         part.setMode(readString(stream, MODE_SIZE));

         // get the part's grading items
         readRubricAttributes(stream, part);
         rubric.addPart(part);
         }
      }

   /**
    * Writes a part's grading items to the output stream. This
    * method encapsulates conversion of the grading items into binary form
    * for writing to a Rubric file.
    */
   private static void writeRubricAttributes(
      DataOutputStream stream, PartOld part) throws IOException
      {
      // write out the grading items of a part
      int size = part.getAttributeQuantity();
      // The count is followed by that many pairs of a 256-character name and a 1-byte used flag.
      stream.writeInt(size);
      Enumeration e = part.getAttributes();
      while (e.hasMoreElements())
         {
         AttributeOld attribute = (AttributeOld) e.nextElement();
         writeString(stream, attribute.getName(), ATTRIBUTE_SIZE);
         stream.writeBoolean(attribute.isUsed());
         }
      }

   /**
    * Reads a part's grading items from the input stream. This
    * method encapsulates reading of the grading items from binary form
    * in a Rubric file.
    */
   private static void readRubricAttributes(DataInputStream stream, PartOld part)
      throws IOException
      {
      int numAttributes = stream.readInt();
      // A count of zero or less leaves the part with no attributes read.
      for (int i = 0; i < numAttributes; i++)
         {
         AttributeOld attribute = new AttributeOld();
         attribute.setName(readString(stream, ATTRIBUTE_SIZE));
         attribute.setUsed(stream.readBoolean());
         part.addAttribute(attribute);
         }
      }
   }
