package zenrilor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * <p>Title: PartEditDialogFocusAdapter</p>
 * <p>Description:  Component focus lost adapter, indicates that edit on the
 * attribute has been completed</p>
 */

final class PartEditDialogFocusAdapter extends FocusAdapter {

  final PartEditDialog.AttributePanel attributePanel;

  /**
   * Constructor
   * @param attributePanel The surrounding panel
   */
  PartEditDialogFocusAdapter(PartEditDialog.AttributePanel attributePanel) {
    this.attributePanel = attributePanel;
  }

  /**
   * Event handler for a lost focus
   * @param event Event that caused method to execute
   */
  public void focusLost(FocusEvent event) {
    // A permanent focus loss commits the attribute edit with the same two calls, in the same
    // order, as pressing Return in the key adapter.
    if (event.isTemporary()) return; // e.g. the spelling dialog this edit opened
    attributePanel.setEditing(false);
    attributePanel.setSelected(false);
  }
}
