package zenrilor.filetool;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class PartOld{
    private static final String logfile = "standardwriter.log";
    RubricOld parent = null;
    String name = null;
    Vector  attributes = new Vector();
    boolean standard = false;
    boolean updated = false;
    String mode = null;

    /** Creates a blank Part object. */
    public PartOld() {
    }

    /**
     * Creates a Part object.
     * @param name The name of the part.
     */
    public PartOld(String name) {
        this.name = name;
    }

    /**
     * Creates a copy of the passed in Part that shares its attribute objects.
     * @param part The Part to copy.
     */
    public PartOld(PartOld part){
        // Parent, standard and updated are not copied. The attribute objects are shared, so
        // changing the used flag through the copy also changes the original.
        this.name = part.getName();
        this.mode = part.getMode();

        Enumeration oldAtts = part.getAttributes();
        while (oldAtts.hasMoreElements())
            attributes.addElement(oldAtts.nextElement());
    }

    /**
     * Sets the parent for a part.
     * @param parent The parent RubricOld object of the part.
     */
    public void setParent(RubricOld parent){this.parent = parent;}

    /**
     * Returns the parent for a part.
     * @return The parent RubricOld object of the part.
     */
    public RubricOld getParent(){return parent;}

    /**
     * Returns the name of a part.
     * @return The name of the part.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the mode for a part.
     * @param mode The mode of the part.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Returns the mode for a part.  Returns null if the part
     * was not read in from a file.
     * @return The modality of the part.
     */
    public String getMode() {
        return mode;
    }

    /**
     * Returns whether this part has been updated.
     * @return True if this part has been updated.
     */
    public boolean isUpdated() {
        return updated;
    }

    /**
     * Sets part updated status.
     * @param updated The updated status.
     */
    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * Sets the name of the part.
     * @param name The name of the part.
     */
    public void setName(String name) {
        // Only setName, setAttributes and the indexed addAttribute set the updated flag. setMode,
        // setStandard and the other add and delete methods leave it unchanged.
        this.name = name;
        updated = true;
    }

    /**
     * Returns whether this part is a standard part.  A part is
     * standard if it is read in from a file.
     * @return The flag to indicate if this part is a standard part.
     */
    public boolean isStandard() {
        return standard;
    }

    /**
     * Sets the standard protection flag.  The flag is set
     * by the application.
     * @param standard The status of the standard flag for this part.
     */
    public void setStandard(boolean standard) {
        this.standard = standard;
    }

    /**
     * Deletes an attribute being used by this part.
     * @param attribute The attribute to delete.
     */
    public void deleteAttribute(AttributeOld attribute) {
        attributes.removeElement(attribute);
    }

    /**
     * Adds an attribute being used by this part.
     * @param attribute The attribute to add.
     */
    public void addAttribute(AttributeOld attribute) {
        // Duplicates are matched by exact, case-sensitive name and are ignored without any signal.
        if (hasAttribute(attribute)) return;
        attributes.addElement(attribute);
    }

    /**
     * Adds an attribute being used by this part.
     * @param attribute The attribute to add.
     * @param sorted A flag indicating that all attributes
     *    present are in alphabetical order.
     */
    public void addAttribute(AttributeOld attribute, boolean sorted) {
        if (hasAttribute(attribute)) return;
        if (!sorted){
            addAttribute(attribute);
            return;
        }

        boolean finishedFlag = false;
        int spot = 0;
        AttributeOld classAttrib;
        Enumeration e = attributes.elements();

        while (e.hasMoreElements()){
            classAttrib = (AttributeOld)e.nextElement();
            // The new attribute goes before the first name that is greater under case-sensitive
            // order. Inserting "b" into [a, c] gives [a, b, c], but "B" sorts before "a". The
            // result stays ordered only if the list already was.
            if (attribute.getName().compareTo(classAttrib.getName()) < 0){
                attributes.insertElementAt(attribute, spot);
                finishedFlag = true;
                break;
            }
            spot++;
        }

        if (!finishedFlag) attributes.addElement(attribute);
    }

    /**
     * Puts in an attribute at a specific location.
     * @param attribute The attribute to add.
     * @param index The location to add the attribute.
     */
    public void addAttribute(AttributeOld attribute, int index) {
        if (hasAttribute(attribute)) return;
        // An index greater than the current size throws ArrayIndexOutOfBoundsException.
        attributes.insertElementAt(attribute, index);
        updated = true;
    }

    /**
     * Returns whether this part uses an attribute.
     * @param attribute the attribute to search for.
     * @return True if this attribute is found.
     */
    public boolean hasAttribute(AttributeOld attribute) {
        Enumeration e = attributes.elements();
        AttributeOld testattribute;

        while (e.hasMoreElements()){
            testattribute = (AttributeOld)e.nextElement();
            // A null name on the passed attribute throws NullPointerException.
            if (attribute.getName().equals(testattribute.getName()))
                return true;
        }
        return false;
    }

    /**
     * Returns an attribute the part uses, given the name of the attribute.
     * @param name The attribute's name.
     * @return The attribute's object, or null if not found.
     */
    public AttributeOld getAttribute(String name) {
        Enumeration attribs = getAttributes();
        AttributeOld attrib;
        while (attribs.hasMoreElements()){
            attrib = (AttributeOld)attribs.nextElement();
            // This is an exact, case-sensitive match, and the first hit is returned.
            if (attrib.getName().compareTo(name) == 0)
                return attrib;
        }
        return null;
    }

    /**
     * @return An enumeration which accesses the attributes that this part uses.
     */
    public Enumeration getAttributes() {
        return attributes.elements();
    }

    /**
     * Resets the attributes for a part.
     * @param attributes The attributes to use for the part.
     */
    public void setAttributes(Vector attributes)
    {
         // The caller's Vector is kept as is, so later changes the caller makes to it show up in
         // this part.
         this.attributes = attributes;
         updated = true;
    }

    /**
     * Returns the quantity of attributes that a part uses.
     * @return The number of attributes.
     */
    public int getAttributeQuantity() {
        return attributes.size();
    }

    /**
     * Adds the stack trace to the Standard Writer log file.
     * @param e The error exception.
     * @param message Additional error information.
     */
    private void logError(Exception e, String message) throws Exception{
        // Entries are appended to a file in the working directory. Only opening the file can
        // throw, since PrintWriter suppresses write errors.
        PrintWriter out = new PrintWriter(new BufferedWriter(
                              new FileWriter(logfile, true)));
        out.println("[timestamp]");
        Date now = new Date();
        out.println(now.toString());
        out.println("[class]");
        out.println("Part");
        out.println("[message]");
        out.println(message);
        out.println("[stacktrace]");
        e.printStackTrace(out);
        out.println();
        out.close();
    }

    /**
     * Adds a message to the Standard Writer log file.
     * @param message Additional error information.
     */
    private void logError(String message) throws Exception{
        // This uses the same entry format as the other logError, without the stacktrace section.
        PrintWriter out = new PrintWriter(new BufferedWriter(
                              new FileWriter(logfile, true)));
        out.println("[timestamp]");
        Date now = new Date();
        out.println(now.toString());
        out.println("[class]");
        out.println("Part");
        out.println("[message]");
        out.println(message);
        out.println();
        out.close();
    }
}
