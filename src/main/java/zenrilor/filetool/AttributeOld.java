package zenrilor.filetool;

/**
 * Comparable is raw, so compareTo casts its argument. Comparing against anything other than an
 * AttributeOld throws ClassCastException.
 */
public class AttributeOld implements Comparable{
    String attributeName = null;
    /**
     * The used flag starts false and is saved next to the name by PartFileOld.
     */
    boolean used = false;

    /** Creates a blank attribute object. */
    public AttributeOld() {
    }

    /**
     * Creates an attribute object.
     * @param name The name of the attribute.
     */
    public AttributeOld(String name) {
        attributeName = name;
    }

    /**
     * Sets the name of the attribute.
     * @param name The name of the attribute.
     */
    public void setName(String name) {
        attributeName = name;
    }

    /**
     * Returns the name of an attribute.
     * @return The name of the attribute.
     */
    public String getName() {
        return attributeName;
    }

    /**
     * @return The used status for a attribute.
     */
    public boolean isUsed() {
        return used;
    }

    /**
     * Sets the used status of a attribute to be used in a part.
     * @param used The used status of the attribute.
     */
    public void setUsed(boolean used) {
        this.used = used;
    }

    /** Interface routine for sorting.
     * If this attribute is less than the object passed, the return value is negative.
     * A zero return value means they are equal.
     * If this attribute is greater than the object passed, the return value is positive.
     * @param o The object to compare.
     * @return An int <, ==, or > 0 to indicate if this attribute is <, ==, or >
     * the passed in attribute.
     */
    public int compareTo(Object o) {
        String rhs = ((AttributeOld)o).getName();
        // Ordering ignores case, so "Abc" and "abc" compare as equal, while PartOld matches names
        // case-sensitively. A null name on this side throws NullPointerException.
        return attributeName.compareToIgnoreCase(rhs);
    }    
}
