package zenrilor;

/**
 * <p>Title: PartContainer</p>
 */

class PartContainer {
  /**
   * Rubric part
   */
  public Part rubricPart;


  /**
   * Bank part
   */
  public Part bankPart;


  /**
   * Attributes, if any
   */
  public Object[] attributes;


  /**
   * Constructor
   * @param rubricPart Part in the active rubric
   * @param bankPart Part in the rubric bank
   */
  public PartContainer(Part rubricPart, Part bankPart, Object[] attributes) {
    // All three are stored by reference. Attributes may be null when the part has none.
    this.rubricPart = rubricPart;
    this.bankPart = bankPart;
    this.attributes = attributes;
  }
}
