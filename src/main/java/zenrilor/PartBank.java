package zenrilor;

import com.calvetor.spellchecker.SpellChecker;
import com.calvetor.ui.UIUtilities;

import extensions.standards.ui.StandardsDialog;
import extensions.standards.ui.StandardsEvent;
import extensions.standards.ui.StandardsEventListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

/**
 * <p>Title: PartBank</p>
 * <p>Description:    Part bank window.  This class
 * displays a table of all available parts in the system.  The user  can edit, delete,
 * and add new parts.  When a part is edited, the actual part data is stored in the bank and can,
 * optionally be copied into the active rubric part.<p>
 */

public class PartBank extends JPanel implements ActionListener, StandardsEventListener {

  /**
   * Part table model -  model for the part table
   */
  PartTableModel partTableModel;

  /**
   * Part table -  table object
   */
  private JTable partTable;

  /**
   * Part scroll pane
   */
  private JScrollPane partScrollPane;

  /**
   * Modality button array
   */
  private JToggleButton[] modalityButtons;

  /**
   * Part up button
   */
  private JButton upButton;

  /**
   * Part down button
   */
  private JButton downButton;

  /**
   * Rubric remove button
   */
  private JButton removeButton;

  /**
   * Part bank delete button
   */
  private JButton deleteButton;

  /**
   * Active rubric manager
   */
  private RubricManager rubricManager;

  /**
     * Active rubric
   */
  private Rubric rubric;

  /**
   * Width of the bounds of the parent frame (used to adjust column
   * sizes)
   */
  private int frameWidth;

  /**
   * Relative path to system icons
   */
  private String iconPath;

  /**
   * Parent frame
   */
  private JFrame frame;

  /**
   * SpellChecker object
   */
  private SpellChecker spellChecker;

  /**
   * Event listeners
   */
  private Vector partBankListeners;

  /**
   * Standards dialog
   */
  private StandardsDialog standardsDialog;

  /**
   * Standards dialog button
   */
  private JButton standardsButton;

  /**
   * Constructor
   * @param sw Parent frame
   * @param rubric The currently active rubric
   * @param frameWidth Width of the displayable area available to the bank
   * @param iconPath Relative path to system icons
   */
  public PartBank(StandardWriter sw, Rubric rubric, int frameWidth, String iconPath, StandardsDialog standardsDialog) {
    super(new BorderLayout());

    frame = sw;
    this.frameWidth = frameWidth;
    this.iconPath = iconPath;
    this.rubric = rubric;
    this.rubricManager = sw.getRubricManager();
    this.standardsDialog = standardsDialog;
    spellChecker = sw.getSpellChecker();

    // create event listeners vector
    partBankListeners = new Vector();

    // get parts from manager and use them to init the table model
    partTableModel = new PartTableModel();
    // The table starts with the rubric's modality only, matching the toggle button selected in
    // createEditButtonPanel.
    partTableModel.addParts(rubricManager.getParts(rubric.getModality()));

    // init the table from the table model
    partTable = new JTable();
    partTable.setModel(partTableModel);

    // set up our custom cell renderer
    PartTableCellRenderer partTableCellRenderer = new PartTableCellRenderer(true);
    partTable.setDefaultRenderer(Object.class, partTableCellRenderer);

    // set up table gui defaults
    initTable();
    partScrollPane = new JScrollPane(partTable);
    partScrollPane.setBackground(Color.white);

    // add the mouse listener for selecting parts
    partTable.addMouseListener(new TableMouseAdapter(this));
    // The listener re-scrolls to the selected row whenever the table changes size.
    partTable.addComponentListener(new RubricTableResizeListener(this, partScrollPane));

    // set up the layout
    add(createEditButtonPanel(), BorderLayout.NORTH);
    add(partScrollPane, BorderLayout.CENTER);
  }


  /**
   * Add a part bank listener
   * @param listener Part bank listener
   */
  public void addPartBankListener(PartBankListener listener) {
    partBankListeners.add(listener);
  }


  /**
   * Remove a part bank listener
   * @param listener Part bank listener
   */
  public void removePartBankListener(PartBankListener listener) {
    partBankListeners.remove(listener);
  }


  /**
   * Remove all bank listeners
   */
  public void removeAllPartBankListeners() {
    partBankListeners.removeAllElements();
  }


  /**
   * Fire off a part bank operation
   * @param eventType Event type for the operation just completed
   * @param partObject
   */
  public void firePartBankOperationPerformed(int eventType, Part partObject) {
    // fire off events (if any)
    int size = partBankListeners.size();
    // With no listeners no event is created.
    if (size < 1) return;

    // create the event
    PartBankEvent event = new PartBankEvent(eventType, partObject);

    // loop through the listeners, firing each
    for (int i = 0; i < size; i++) {
      PartBankListener listener = (PartBankListener)partBankListeners.elementAt(i);
      listener.bankOperationPerformed(event);
    }
  }


  /**
   * Initialize the part table
   */
  private void initTable() {
    // set up the table
    partTable.setShowGrid(true);
    partTable.setGridColor(Color.black);
    partTable.setColumnSelectionAllowed(false);
    partTable.setRowSelectionAllowed(true);
    partTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // set column sizes
    TableColumnModel tcm = partTable.getColumnModel();
    int column1Width = 200;
    // The second column takes the remaining width. For example, a frameWidth of 600 gives 400.
    int column2Width = frameWidth - column1Width;
    tcm.getColumn(0).setPreferredWidth(column1Width);
    tcm.getColumn(1).setPreferredWidth(column2Width);
  }


  /**
   * Creates the add, remove, delete, and sort buttons and places them into
   * a panel
   * @returns GUI panel with the buttons
   */
  public JPanel createEditButtonPanel() {
    // get the icons
    ImageIcon addIcon  = new ImageIcon(iconPath + "add.gif");
    ImageIcon removeIcon = new ImageIcon(iconPath + "subtract.gif");
    ImageIcon deleteIcon = new ImageIcon(iconPath + "delete.gif");
    ImageIcon upIcon = new ImageIcon(iconPath + "up.gif");
    ImageIcon downIcon = new ImageIcon(iconPath + "down.gif");
    ImageIcon[] modalityIcons = new ImageIcon[RubricManager.PART_MODALITY_NUMBER];
    for (int i = 0; i < RubricManager.PART_MODALITY_NUMBER; i++) {
      // Each icon file is the modality string followed by "tiny.jpg" in the icon directory.
      modalityIcons[i] = new ImageIcon(iconPath + RubricManager.PART_MODALITY_STRINGS[i] + "tiny.jpg");
    }

    JToolBar buttonBar = new JToolBar();
    buttonBar.setFloatable(false);
    buttonBar.setRollover(true);
    buttonBar.setBorderPainted(true);

    // create buttons
    upButton = (JButton)createButton(upIcon, "Up", "Move part up", false, this);
    downButton = (JButton)createButton(downIcon, "Down", "Move part down", false, this);
    removeButton = (JButton)createButton(removeIcon, "Remove", "Remove part from rubric", false, this);
    deleteButton = (JButton)createButton(deleteIcon, "Delete", "Delete part from bank", false, this);
    // These calls must come after the buttons are created, since they use the fields. Up, down,
    // remove and delete start disabled until a part is picked.
    enableRubricButtons(false);
    enableBankButtons(false);

    buttonBar.add(createButton(addIcon, "Add", "Add part to rubric and bank", false, this));
    buttonBar.add(removeButton);
    buttonBar.addSeparator();
    buttonBar.add(upButton);
    buttonBar.add(downButton);
    buttonBar.addSeparator();
    buttonBar.add(deleteButton);
    buttonBar.addSeparator();

    // create modality buttons
    AbstractButton button;
    ModalityActionListener modalityListener = new ModalityActionListener();
    modalityButtons = new JToggleButton[RubricManager.PART_MODALITY_NUMBER];
    for (int i = 0; i < RubricManager.PART_MODALITY_NUMBER; i++) {
      String string = RubricManager.PART_MODALITY_STRINGS[i];
      // The toggle buttons are not grouped, so several modalities can be selected at once.
      // updatePartBank asks for all of them.
      button = (JToggleButton)createButton(modalityIcons[i], string, "Sort " + string, true, modalityListener);
      modalityButtons[i] = (JToggleButton)button;
      buttonBar.add(modalityButtons[i]);
    }
    // make others reflect current rubric modality
    modalityButtons[rubric.getModality()].setSelected(true);

    buttonBar.addSeparator();

    // set up  standards button
    if (standardsDialog != null) {
      // The standards button exists only when a dialog was given. The "Add Standards" command can
      // only arrive in that case.
      standardsButton = new JButton("");
      standardsButton.setActionCommand("Add Standards");
      standardsButton.addActionListener(this);
      standardsDialog.setStandardsButton(standardsButton);
      buttonBar.add(standardsButton);
    }

    // encapsulate the whole works in a flow layout panel
    // that hugs the left side
    FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
    layout.setHgap(0);
    layout.setVgap(0);
    JPanel panel = new JPanel(layout);
    panel.setBorder(BorderFactory.createEtchedBorder());
    panel.add(buttonBar);

    return panel;
  }


  /**
   * Creates a default button
   * @param icon Button icon
   * @param command Button command string
   * @param toolTip Button tool tip text
   * @param toggleButton true => make a toggle button instead of a JButton
   * @param actionListener Action listener for the button
   * @returns The new button component (JButton or JToggleButton)
   */
  private AbstractButton createButton(ImageIcon icon, String command, String toolTip,
                                      boolean toggleButton, ActionListener actionListener)
  {
    AbstractButton button;

    if (toggleButton) button = new JToggleButton(icon);
    else button = new JButton(icon);
    button.setFocusPainted(false);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setActionCommand(command);
    button.setToolTipText(toolTip);
    button.addActionListener(actionListener);
    button.setSelected(false);

    return button;
  }


  /**
   * Enable/disable the rubric buttons
   * @param enable true => enable the buttons, false => disable
   */
  public void enableRubricButtons(boolean enable) {
    // enable buttons
    upButton.setEnabled(enable);
    downButton.setEnabled(enable);
    removeButton.setEnabled(enable);
  }


  /**
   * Enable/disable the bank buttons
   * @param enable true => enable the buttons, false => disable
   */
  public void enableBankButtons(boolean enable) {
    // enable the buttons
    deleteButton.setEnabled(enable);
  }


  /**
   * Update the part bank contents based on the currently active modality
   * buttons
   */
  private void updatePartBank() {
    // create an array of the buttons that are enabled/disabled
    boolean[] buttonArray = new boolean[RubricManager.PART_MODALITY_NUMBER];
    for (int i = 0; i < RubricManager.PART_MODALITY_NUMBER; i++) {
      // A snapshot of which modality toggles are selected right now.
      buttonArray[i] = modalityButtons[i].isSelected();
    }

    // get the appropriate parts
    partTableModel.addParts(rubricManager.getParts(buttonArray));
  }


  /**
   * Set the current modality button
   * @param index Index of the modality button (0 based)
   */
  public void setPartModalityButton(int index) {
    // setSelected fires no action event, so the table is refreshed directly.
    modalityButtons[index].setSelected(true);
    updatePartBank();
  }


  /**
   * Implementation of the ActionListener interface
   * @param event Event that caused this method to be executed
   */
  public void actionPerformed(ActionEvent event) {
    String command;

    command = event.getActionCommand();

    // Only the plain buttons reach this method. Modality toggles go to ModalityActionListener.
    if (command.equals("Up")) {
      firePartBankOperationPerformed(PartBankEvent.PART_MOVED_UP, null);
    }
    else if (command.equals("Down")) {
      firePartBankOperationPerformed(PartBankEvent.PART_MOVED_DOWN, null);
    }
    else if (command.equals("Add")) {
      addPart();
    }
    else if (command.equals("Remove")) {
      firePartBankOperationPerformed(PartBankEvent.PART_REMOVED, null);
    }
    else if (command.equals("Delete")) {
      deletePart();
    }
    else if (command.equals("Add Standards")) {
      // show the standards dialog
      standardsDialog.addStandardsEventListener(this);
      standardsDialog.showDialog(rubric.getStandards(), null);
      standardsDialog.removeStandardsEventListener(this);
    }
  }


  /**
   * Implementation of StandardsEventListener
   * This method is called when the standards have been updated
   * @param event Object encapsulating the newly entered information
   */
  public void standardsUpdated(StandardsEvent event) {
    // update the rubric's standards
    rubric.setStandards(event.getStandards());
  }


  /**
   * Delete the selected part from the part bank
   */
  private void deletePart() {
    // get the selected row in the global part table
    int index = partTable.getSelectedRow();
    // With no row selected, nothing is deleted.
    if (index < 0) return;

    // get the part
    Part part = partTableModel.getPart(index);

    // make sure they want to delete
    String message = "Are you sure you want to permanently delete \"" + part.getName() + "\" from the bank?";
    int isOk = JOptionPane.showConfirmDialog(this, message, "Warning!", JOptionPane.YES_NO_OPTION);
    // Closing the confirmation counts as no.
    if (isOk != JOptionPane.YES_OPTION) return;

    partTableModel.removePart(index);
    // The table row goes first, then the manager's copy, then the bank is written out.
    rubricManager.deletePart(part);

    // save the bank
    rubricManager.saveParts();
    // The deleted row was the selection, so delete is disabled again.
    enableBankButtons(false);
  }


  /**
   * Add a new part to the rubric and the bank
   */
  private void addPart() {
    // get the part name
    String message = "Please enter the part name.";
    String name = JOptionPane.showInputDialog(this, message);
    // Cancel returns null. Cancel and blank names are both rejected.
    if (name == null || name.trim().length() < 1) {
      JOptionPane.showMessageDialog(this, "You must enter a valid part name.");
      return;
    }

    // check for misspelling
    if (spellChecker.misspelled(name)) name = spellChecker.getCorrection();

    // make sure the part doesn't already exist in the rubric
    Part rubricPart = rubric.getPart(name);
    if (rubricPart != null) {
      String errorMsg = "A part already exists in the rubric with the name \"" + name + "\".";
      JOptionPane.showMessageDialog(this, errorMsg);
      return;
    }

    // make sure the part doesn't already exist in the bank
    Part bankPart = rubricManager.getPart(name, rubric.getModality());
    if (bankPart != null) {
      String errorMsg = "A part already exists in the bank with the name \"" + name + "\".";
      JOptionPane.showMessageDialog(this, errorMsg);
      return;
    }

    // create the new part
    rubricPart = new Part(name);
    rubricPart.setModality(rubric.getModality());
    rubric.addNewPart(rubricPart);

    // copy the part, add it, to the bank table model and sort
    bankPart = new Part(rubricPart);
    rubricManager.addPart(bankPart);
    // The new row is selected so that it shows while the edit dialog is open.
    int newIndex = partTableModel.addPartSorted(bankPart);
    partTable.setRowSelectionInterval(newIndex, newIndex);
    firePartBankOperationPerformed(PartBankEvent.PART_ADDED, rubricPart);
    enableRubricButtons(true);
    enableBankButtons(true);

    // now, show the part edit dialog
    showPartEditDialog(newIndex, rubricPart, bankPart, true);

    // save the bank
    rubricManager.saveParts();
    enableRubricButtons(false);
  }


  /**
   * Display the part edit dialog for a part that may or may not be in the bank,
   * but must be in the rubric
   * @param rubricPart The part to edit
   */
  public void showPartEditDialog(Part rubricPart) {
    // get the bank part
    Part bankPart = null;
    int bankPartIndex = -1;
    // A rubric part not linked to the bank is edited alone, with a bank index of -1.
    if (rubricPart.inBank()) {
      bankPartIndex = partTableModel.indexOf(rubricPart);
      if (bankPartIndex >= 0) {
        bankPart = partTableModel.getPart(bankPartIndex);
        // make sure all compulsory attributes are in both
        bankPart.correlateAttributes(rubricPart);
      }
    }

    // install a PartEditDialog listener
    int size = partBankListeners.size();

    // show the part edit dialog
    PartEditDialog dialog = new PartEditDialog(frame, partTableModel, bankPartIndex, rubric, rubricPart, bankPart, false);
    for (int i = 0; i < size; i++) {
      PartBankListener listener = (PartBankListener)partBankListeners.elementAt(i);
      dialog.addPartBankListener(listener);
    }
    dialog.show();
    // The selection is cleared before saving and then announced with PART_SELECTION_CLEARED.
    partTable.clearSelection();

    // save the bank
    rubricManager.saveParts();
    firePartBankOperationPerformed(PartBankEvent.PART_SELECTION_CLEARED, rubricPart);
  }


  /**
   * Display the part edit dialog for the specified bank part
   * @param rubricIndex The index of the part in the bank table
   * @param rubricPart The part in the rubric to edit
   * @param bankPart The part in the bank to edit
   * @param newPart true => new part
   */
  private void showPartEditDialog(int rubricIndex, Part rubricPart, Part bankPart, boolean newPart) {
    // install a PartEditDialog listener
    int size = partBankListeners.size();

    // show the part edit dialog
    PartEditDialog dialog = new PartEditDialog(frame, partTableModel, rubricIndex, rubric, rubricPart, bankPart, newPart);
    for (int i = 0; i < size; i++) {
      PartBankListener listener = (PartBankListener)partBankListeners.elementAt(i);
      dialog.addPartBankListener(listener);
    }
    dialog.show();
    partTable.clearSelection();

    // save the bank
    rubricManager.saveParts();
    firePartBankOperationPerformed(PartBankEvent.PART_SELECTION_CLEARED, rubricPart);
  }


  /**
   * Modality button action listener
   */
  class ModalityActionListener implements ActionListener {

    /**
     * Constructor
     */
    public ModalityActionListener() {

    }


    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
      // Any toggle change reloads the table from all selected modalities.
      updatePartBank();
    }
  }


  /**
   * Selects the part in the clicked row and, on a double click, displays a part edit dialog
   */
  static class TableMouseAdapter extends MouseAdapter {

    final PartBank partBank;

    /**
     * Constructor
     * @param partBank The parent part bank
     */
    public TableMouseAdapter(PartBank partBank) {
      this.partBank = partBank;
    }


    /**
     * Enable the delete button on a single click, edit the part on a double click
     */
    public void mouseClicked(MouseEvent event) {

      JTable table = (JTable)event.getSource();
      int tableIndex = table.getSelectedRow();
      if( event.getClickCount() == 2 ) {
        // The first click of the double click has already selected the row.
        Part primaryPart = null, secondaryPart = null;
        // disable the delete button until an edit is complete
        partBank.enableBankButtons(false);

        // get the part in the bank and the rubric
        secondaryPart = partBank.partTableModel.getPart(tableIndex);
        // The rubric part is looked up by name only.
        primaryPart = partBank.rubric.getPart(secondaryPart.getName());

        if (primaryPart == null) {
          // the part is not in the rubric, so add it
          primaryPart = new Part(secondaryPart);
          // The bank part added to the rubric counts as an unsaved rubric edit.
          primaryPart.setUpdated(true);
          partBank.rubric.addNewPart(primaryPart);
        }
        else if (primaryPart.inBank()) {
          // make sure the bank and rubric parts are correlated
          secondaryPart.correlateAttributes(primaryPart);
        }
        else {
          // the rubric part is not linked to the bank
          secondaryPart = null;
        }

        // fire and display the edit dialog
        partBank.firePartBankOperationPerformed(PartBankEvent.PART_ADDED, primaryPart);
        partBank.showPartEditDialog(tableIndex, primaryPart, secondaryPart, false);

      }
      else {
        // a single click, enable the delete button
        partBank.enableBankButtons(true);
      }
    }
  }


  /**
   * Keeps the selected row visible when the part table is resized
   */
  static class RubricTableResizeListener extends ComponentAdapter {

    private JScrollPane scrollpane;
    final PartBank partBank;

    /**
     * Constructor
     * @param partBank The parent part bank
     */
    public RubricTableResizeListener(PartBank partBank, JScrollPane scrollpane) {
      this.partBank = partBank;
      this.scrollpane = scrollpane;
    }


    /**
     * Scroll to make the selected cell visible
     */
    public void componentResized(ComponentEvent event) {
      JTable table = (JTable)event.getComponent();
      int selectedRow = table.getSelectedRow();
      // Without a selected row there is nothing to keep in view.
      if (selectedRow < 0) return;
      // Only the row's vertical position matters, so column 0 is used.
      Rectangle bounds = table.getCellRect(selectedRow, 0, false);
      UIUtilities.setVerticalScrollBar(scrollpane, bounds);
    }
  }


} // end of PartBank.java class definition
