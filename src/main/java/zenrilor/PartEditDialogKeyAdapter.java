package zenrilor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * <p>Title: PartEditDialogKeyAdapter</p>
 * <p>Description: Attribute edit key adapter used to finish editing
 * when the user presses the <RETURN> key.<p>
 */

final class PartEditDialogKeyAdapter extends KeyAdapter {

  final PartEditDialog.AttributePanel attributePanel;


  /**
   * Constructor
   * @param attributePanel The outside attribute panel
   */
  PartEditDialogKeyAdapter(PartEditDialog.AttributePanel attributePanel) {
    this.attributePanel = attributePanel;
  }


  /**
   * Event handler for a released key
   * @param event Event that caused handler to be executed
   */
  public void keyReleased(KeyEvent event) {
    // Acts on key release, and only for Enter. Every other key leaves the panel in editing mode.
    // Editing is switched off before the selection is cleared.
    if (event.getKeyCode() == KeyEvent.VK_ENTER) {
      attributePanel.setEditing(false);
      attributePanel.setSelected(false);
    }
  }

} // end of PartEditDialogKeyAdapter.java class definition
