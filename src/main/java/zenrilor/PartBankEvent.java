package zenrilor;

/**
 * <p>Title: PartBankEvent</p>
 * <p>Description:  Event fired when a part bank operation is performed</p>
 */

public class PartBankEvent {

  /** Part added event */
  static public int PART_ADDED = 1;

  /** Part moved up event */
  static public int PART_MOVED_UP  = 2;

  /** Part moved down event */
  static public int PART_MOVED_DOWN = 3;

  /** Part attributes updated event */
  static public int PART_ATTRIBUTES_UPDATED = 4;

  /** Part name updated event */
  static public int PART_NAME_UPDATED = 5;

  /** Part selection cleared event */
  static public int PART_SELECTION_CLEARED = 6;

  /** Part remove event */
  static public int PART_REMOVED = 7;


  /**
   * This event's type
   */
  private int eventType;


  /**
   * The part to which the user made the change
   */
  private Part part;


  /**
   * Constructor
   * @param eventType This event's type
   * @param part The part to which the change was made
   */
  public PartBankEvent(int eventType, Part part) {
    // The type is not checked against the PART_* constants. Listeners compare it by value, so a
    // new constant needs a value no other constant uses.
    this.eventType = eventType;
    // The part is held by reference, so listeners see its current state, not a snapshot.
    this.part = part;
  }


  /**
   * Gets the event type
   * @returns The event type
   */
  public int getEventType() {
    return eventType;
  }


  /**
   * Get the part to which the change was made
   * @returns Part object
   */
  public Part getPart() {
    return part;
  }
}
