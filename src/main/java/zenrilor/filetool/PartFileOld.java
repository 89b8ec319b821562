package zenrilor.filetool;

import com.calvetor.io.NonSequentialFile.NonSequentialFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Layout: a fixed-size custom header holds the registration, and each named record holds a run of
 * parts. Each part is a fixed-width name, an int count, then that many (name, boolean) attribute
 * entries.
 */
public class PartFileOld
    extends NonSequentialFile
{
    private static String FILE_VERSION = "PF-01.00.00";
    private static String APP_VERSION = "01.00.00";
    private static int REGISTRATION_SIZE = 25;
    private static int USERNAME_SIZE = 25;
    private static int NAME_SIZE = 80;
    private static int ATTRIBUTE_SIZE = 256;
    /**
     * The header is 11 + 8 + 25 + 2 * 25 = 94 characters, each CHAR_SIZE wide. Any change to a
     * width or version string changes this size.
     */
    private static int HEADER_SIZE =
                          (FILE_VERSION.length() * CHAR_SIZE) +
                          (APP_VERSION.length() * CHAR_SIZE) +
                          (REGISTRATION_SIZE * CHAR_SIZE) +
                          (2 * USERNAME_SIZE * CHAR_SIZE);

    private String fileVersion = null;
    private String appVersion = null;
    private String userFirstName = null;
    private String userLastName = null;
    private String registration = null;
    private PartOld part;
    private Vector parts;


    /**
     * Creates a PartFile object.
     * @param file The File object to use; standard operations as in random access file.
     * @param mode The string representing the access mode (see random access file).
     */
    public PartFileOld(File file, String mode) throws IOException {
        super(file, mode, HEADER_SIZE);
        // The registration is read as soon as the file is opened, so the header fields are filled
        // before any getter is called.
        readRegistration();
        part = null;
    }

    /**
     * Creates a PartFile object.
     * @param name The name of the file to create.
     * @param mode The string representing the access mode (see random access file).
     */
    public PartFileOld(String name, String mode) throws IOException {
        super(name, mode, HEADER_SIZE);
        readRegistration();
        part = null;
    }

    /**
     * Bundle the parts and write them to a part record.
     * @param e An enumeration of parts to write.
     * @param record The name of the record to place the data in.
     */
    public void writeParts(Enumeration e, String record) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        long ptr;

        while (e.hasMoreElements()){
            // The part field serves as the cursor that writePartHeader and writePartAttributes
            // read from, so it must be assigned before they run. Afterwards it holds the last part
            // written.
            part = (PartOld)e.nextElement();

            // Bundle the part header and attributes.
            writePartHeader(dos);
            writePartAttributes(dos);
        }

        // Write the parts.
        openRecord(record);
        ptr = getFilePointer();
        write(out.toByteArray());
        ptr = getFilePointer();
        dos.close();
        closeRecord();
    }

    /**
     * Reads the Part records from the file, and returns their
     * enumerated contents in the return vector.
     * @param record The name of the record the data is brought from.
     */
    public Enumeration readParts(String record) throws IOException {
        openRecord(record);
        // The buffer is sized to the bytes the record has in use, and parts are decoded until none
        // are left.
        byte[] buffer = new byte[(int)openRecord.getBytesUsed()];
        read(buffer);

        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(in);

        // Bring in the parts.
        parts = new Vector();
        int numBytesLeft;
        numBytesLeft = dis.available();
        while (numBytesLeft > 0){
            part = new PartOld();
            readPartHeader(dis);
            readPartAttributes(dis);
            parts.addElement(part);
            numBytesLeft = dis.available();
        }

        dis.close();
        closeRecord();
        // The parts field is replaced on every call, so earlier enumerations keep their own
        // Vector.
        return parts.elements();
    }

    /**
     * Writes the registration into the custom header of this file.
     */
    public void writeRegistration() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);

        // Format and bundle registration information.
        writeString(dos, FILE_VERSION, FILE_VERSION.length());
        writeString(dos, APP_VERSION, APP_VERSION.length());
        if (userFirstName == null) userFirstName = new String("");
        writeString(dos, userFirstName, USERNAME_SIZE);
        if (userLastName == null) userLastName = new String("");
        writeString(dos, userLastName, USERNAME_SIZE);
        if (registration == null) registration = new String("");
        writeString(dos, registration, REGISTRATION_SIZE);

        // Write the bundled registration into the file header.
        addCustomHeader(out.toByteArray());
        dos.close();
    }

    /**
     * Reads the registration from the custom header of this file.
     */
    public void readRegistration() throws IOException {
        // Read the registration data into buffer.
        byte[] buffer = new byte[HEADER_SIZE];
        getCustomHeader(buffer);

        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(in);

        // Bring in the registration fields.
        fileVersion = readString(dis, FILE_VERSION.length());
        appVersion = readString(dis, APP_VERSION.length());
        userFirstName = readString(dis, USERNAME_SIZE);
        userLastName = readString(dis, USERNAME_SIZE);
        registration = readString(dis, REGISTRATION_SIZE);
        dis.close();
    }
    public String getFileVersion(){return fileVersion;}
    public String getAppVersion(){return appVersion;}
    public String getUserFirstName(){return userFirstName;}
    public String getUserLastName(){return userLastName;}
    public String getRegistration(){return registration;}

    // Private methods below.
    private void writePartHeader(DataOutputStream dos) throws IOException {
        String name;

        // Name.
        if ((name = part.getName()) == null) name = new String("");
        writeString(dos, name, NAME_SIZE);
    }

    private void readPartHeader(DataInputStream dis) throws IOException {
        // Name.
        part.setName(readString(dis, NAME_SIZE));
        // Parts read from a file are flagged standard and take the record name as their mode.
        // Because setName also sets updated, they come back marked updated.
        part.setStandard(true);
        part.setMode(openRecord.getRecordName());
    }

    private void writePartAttributes(DataOutputStream dos) throws IOException {
        AttributeOld attrib;

        // Write the number of attributes.
        dos.writeInt(part.getAttributeQuantity());

        // Write the attributes.
        Enumeration e = part.getAttributes();
        while (e.hasMoreElements()){
            attrib = (AttributeOld)e.nextElement();
            writeString(dos, attrib.getName(), ATTRIBUTE_SIZE);
            dos.writeBoolean(attrib.isUsed());
        }
    }

    private void readPartAttributes(DataInputStream dis) throws IOException {
        int numAttributes;
        AttributeOld attrib;

        // Read the number of attributes.
        numAttributes = dis.readInt();

        // Read the attributes.
        for (int i=0; i<numAttributes; i++){
            attrib = new AttributeOld();
            attrib.setName(readString(dis, ATTRIBUTE_SIZE));
            attrib.setUsed(dis.readBoolean());
            // addAttribute skips a name already present, so duplicate names in a record collapse
            // to the first one.
            part.addAttribute(attrib);
        }
    }
}
