package zenrilor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JInternalFrame;
import javax.swing.JRootPane;

/**
 * <p>Title: PartBankFrame</p>
 * <p>Description:  Part bank frame, wraps the part bank object</p>
 */

public class PartBankFrame extends JInternalFrame {

  private PartBank bank;


  /**
   * Constructor
   * @param parentFrame The parent frame
   * @param rubric The active rubric
   * @param bounds The frame bounds
   * @param iconPath Relative path to system icons
   */
  public PartBankFrame(StandardWriter parentFrame, Rubric rubric, Rectangle bounds, String iconPath) {
    // Resizable and closable, but it cannot be maximized or iconified.
    super("Part Bank", true, true, false, false);

    // The bank gets the full width of the requested bounds.
    bank = new PartBank(parentFrame, rubric, bounds.width, iconPath, null);
    Container container = getContentPane();
    container.add(bank, BorderLayout.CENTER);
    getRootPane().setWindowDecorationStyle(JRootPane.NONE);
    // Docks the frame to the bottom of the requested area with a fixed height of 200. For example,
    // y 100 and height 600 give y 500. This changes the caller's Rectangle.
    bounds.y = bounds.y+bounds.height-200;
    bounds.height = 200;
    setBounds(bounds);
    show();
  }


  /**
   * Add a part bank listener
   * @param listener Part bank listener
   */
  public void addPartBankListener(PartBankListener listener) {
    // Listeners are kept by the wrapped bank, not by this frame.
    bank.addPartBankListener(listener);
  }


  /**
   * Remove a part bank listener
   * @param listener part bank listener
   */
  public void removePartBankListener(PartBankListener listener) {
    bank.removePartBankListener(listener);
  }


  /**
   * Remove all part bank listeners
   */
  public void removeAllPartBankListeners() {
    bank.removeAllPartBankListeners();
  }

}
