package zenrilor;

/**
 * <p>Title: PartBankListener</p>
 * <p>Description:  Listener notified when some part bank operation occurs</p>
 */
public interface PartBankListener {

  /**
   * Method called when a part bank event occurs
   * @param evt PartBankEvent that was fired
   */
  public void bankOperationPerformed(PartBankEvent evt);
}
