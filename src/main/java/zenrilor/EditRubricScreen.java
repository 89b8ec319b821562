/*
 * Builds the rubric editing panel: a header coloured by the rubric's modality over a split pane
 * holding the rubric's part table above a PartBank. The table's first two columns show each part's
 * name and attributes, and rating column i of the rubric sits at table column i+2. Width taken by
 * a rating column is subtracted from column 1 and given back when it goes, so the total stays near
 * frameWidth. Part changes arrive as PartBankEvents, and moves and removals hit the Rubric and the
 * table model at the same row so the two stay in step.
 */
package zenrilor;

import com.calvetor.spellchecker.SpellChecker;
import com.calvetor.ui.UIUtilities;
import com.calvetor.ui.dynamic.DynamicModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *	This class represents the Rubric editing screen.
 */
public class EditRubricScreen extends JPanel implements RubricScreen,
														PartBankListener {
	/**
	 * Its part order must match rubricTableModel's rows, since moves and removals use one row
	 * index for both.
	 */
	private Rubric rubric;

	private Font titleFont;
	private Font modalityFont;
	private JLabel titleLabel;
	private JLabel modalityLabel;
	private JPanel headerPanel;
	private StandardWriter standardWriter;
	private RubricManager rubricManager;
	/**
	 * One small image per modality, indexed by the modality number that setModality reads from the
	 * rubric.
	 */
	private ImageIcon[] icons;

	private PartBank partBank;
	private JTable rubricTable;
	private JTable partTable;
	private PartTableModel rubricTableModel;
	/**
	 * Not created here; taken from the PartBank's own field in createMainPanel.
	 */
	private PartTableModel partTableModel;
	private PartTableCellRenderer rubricTableCellRenderer;
	private JScrollPane partScrollPane;
	protected JScrollPane rubricScrollPane;

	private JToggleButton[] modalityButtons;
	private JButton upButton;
	private JButton downButton;
	private JButton removeButton;
	private JButton deleteButton;
	private DynamicModel ratingColumnListModel;
	/**
	 * View index of the last clicked header column, written by TableHeaderMouseAdapter and read by
	 * setRatingColumnHeader; rating columns start at 2.
	 */
	private int ratingColumnHeaderIndex = 0;
	/**
	 * Total width shared by the two part columns in initTable before rating columns take their
	 * share.
	 */
	private int frameWidth;
	private SpellChecker spellChecker;

	public EditRubricScreen(StandardWriter standardWriter, Rubric rubric,
							DynamicModel ratingColumnListModel,
							int frameWidth) {
		super(new BorderLayout());
		this.standardWriter = standardWriter;
		this.rubric = rubric;
		this.ratingColumnListModel = ratingColumnListModel;
		this.frameWidth = frameWidth;
		rubricManager = standardWriter.getRubricManager();
		spellChecker = standardWriter.getSpellChecker();

		// Each file name is the icon path plus a modality string plus tiny.jpg, so icons[i] lines
		// up with RUBRIC_MODALITY_STRINGS[i] and modality number i.
		icons = new ImageIcon[RubricManager.RUBRIC_MODALITY_NUMBER];
		for(int i = 0; i < RubricManager.RUBRIC_MODALITY_NUMBER; i++) {
			icons[i] = new ImageIcon(standardWriter.getIconPath() +
									 RubricManager.RUBRIC_MODALITY_STRINGS[i] +
									 "tiny.jpg");
		}

		titleFont = new Font("Helvetica", Font.BOLD, 18);
		modalityFont = new Font("Helvetica", Font.BOLD, 14);
		// Must exist before createMainPanel, whose createRubricTablePanel installs it in the
		// rubric table.
		rubricTableModel = new PartTableModel(rubric.getPartsVector());
		int modality = rubric.getModality();
		// The fonts and icons above must be set before this call, since createHeaderPanel uses
		// titleFont and its final setModality reads icons.
		add(createHeaderPanel(), BorderLayout.NORTH);
		add(createMainPanel(), BorderLayout.CENTER);
	}

	public void layoutScreen(double scale) {

	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	//	indicate what modality was chosen by setting the primary rubric
	//	colour and changing the title label colour
	public void setModality() {
		// Needs the labels and panel built by createHeaderPanel; a modality outside the icons
		// array's range throws ArrayIndexOutOfBoundsException.
		int modalityIndex = rubric.getModality();
		Color modalityColor = RubricManager.MODALITY_COLORS[modalityIndex];
		modalityLabel.setIcon(icons[modalityIndex]);
		modalityLabel.setBackground(modalityColor);
		titleLabel.setBackground(modalityColor);
		headerPanel.setBackground(modalityColor);
	}


	private JPanel createHeaderPanel() {
		modalityLabel = new JLabel();
		// Opaque so the background colour set by setModality is painted; a non-opaque JLabel does
		// not paint its background.
		modalityLabel.setOpaque(true);

		titleLabel = new JLabel(rubric.getTitle());
		titleLabel.setFont(titleFont);
		// White text is drawn over the modality colour that setModality sets as the background.
		titleLabel.setForeground(Color.white);

		titleLabel.setOpaque(true);
		titleLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);

		JLabel blankLabel = new JLabel(
			new ImageIcon(
				standardWriter.getIconPath() + "blankModality.gif"));

		FlowLayout layoutCenter = new FlowLayout(FlowLayout.CENTER, 0, 0);

		JPanel centerPanel = new JPanel(layoutCenter);
		centerPanel.add(titleLabel);
		// Transparent so the header panel's modality colour shows around the title.
		centerPanel.setOpaque(false);

		headerPanel = new JPanel(new BorderLayout(0, 0));
		headerPanel.setOpaque(true);
		headerPanel.add(modalityLabel, BorderLayout.WEST);
		headerPanel.add(centerPanel, BorderLayout.CENTER);
		headerPanel.add(blankLabel, BorderLayout.EAST);

		// Called last because it needs modalityLabel, titleLabel and headerPanel all assigned.
		setModality();
		return headerPanel;
	}

	/**
	 *   Add or remove rating columns so that the Rubric table has
	 *   numColumns of them
	 */
	public void setRatingColumns(int numColumns) {
		// Equal counts do nothing. Removal runs from the highest index down so each index still
		// names the same column when reached; going from 4 to 2 removes rubric columns 3 then 2
		// and table columns 5 then 4.
		int numCurrentColumns = rubric.getNumRatingColumns();
		if (numCurrentColumns > numColumns) {		//	remove columns
			for(int i = numCurrentColumns-1; i >= numColumns; i--){
				rubric.removeRatingColumn(i);
				removeRatingColumn(i+2);
			}
		} else if (numCurrentColumns < numColumns) {	//	add columns
			// New columns are named after their 1-based position and sized to the header text plus
			// 8 pixels; going from 2 to 3 adds Column3 at table column 4.
			FontMetrics metrics = getFontMetrics(rubricTable.getFont());
			for (int i = numCurrentColumns; i < numColumns; i++) {
				String columnName = "Column" + (i+1);
				int columnWidth = metrics.stringWidth(columnName) + 8;
				RatingColumn column = new RatingColumn(columnName, columnWidth);
				rubric.addRatingColumn(column);
				// Table columns are appended in ascending order, so each new column lands at view
				// position i+2.
				addRatingColumn(column, i+2);
			}
		}
	}

	/**
	 * Copies each rating column's current laid-out width back into the rubric; it assumes the
	 * table already holds every rating column at i+2.
	 */
	public void initRubricRatingColumnWidths() {
		int numRatingColumns = rubric.getNumRatingColumns();
		for (int i = 0; i < numRatingColumns; i++) {
			RatingColumn ratingColumn = rubric.getRatingColumn(i);
			TableColumnModel columnModel = rubricTable.getColumnModel();
			TableColumn column = columnModel.getColumn(i+2);
			ratingColumn.setEditColumnWidth(column.getWidth());
		}
	}

	private JPanel createMainPanel() {
		JPanel rubricPanel = createRubricTablePanel();
		rubricPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		//	split pane stuff
		partBank = new PartBank(standardWriter, rubric, frameWidth,
								standardWriter.getIconPath(),
								standardWriter.getStandardsDialog());
		// Registers this screen so bankOperationPerformed hears of parts added, moved, renamed,
		// updated or removed.
		partBank.addPartBankListener(this);
		// A reference to the bank's own model, so getPartTableModel returns what the bank
		// displays.
		partTableModel = partBank.partTableModel;
		partBank.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
											  rubricPanel, partBank);
		// Extra height is split evenly between the rubric table and the part bank when the pane
		// resizes.
		splitPane.setResizeWeight(0.5);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerSize(7);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(splitPane, BorderLayout.CENTER);
		return mainPanel;
	}

	//	top pane
	public JPanel createRubricTablePanel() {

		//	new table requires a model
		rubricTable = new JTable();
		rubricTable.setModel(rubricTableModel);

		//	ask the rubric table to use a cell renderer that understands
		//	Parts
		rubricTableCellRenderer = new PartTableCellRenderer(false);
		// Registered for Object, so it serves every column whose class has no more specific
		// renderer.
		rubricTable.setDefaultRenderer(Object.class, rubricTableCellRenderer);
		//	calculate column widths
		initTable(rubricTable);

		rubricScrollPane = new JScrollPane(rubricTable);
		rubricScrollPane.getViewport().setBackground(Color.white);

		rubricTable.addMouseListener(new TableMouseAdapter(this));
		rubricTable.addComponentListener(new RubricTableResizeListener(this,
																	   rubricScrollPane));
		JTableHeader header = rubricTable.getTableHeader();
		header.addMouseListener(new TableHeaderMouseAdapter(this));

		// Rating columns are added only after initTable, because addRatingColumn subtracts each
		// width from the preferred width initTable gave column 1.
		int numColumns = rubric.getNumRatingColumns();
		// Passes the rubric's current rating column count to the StandardWriter before the columns
		// are added.
		standardWriter.setRatingColumnsSelector(numColumns);
		int ratingColumnWidth = 0;
		for(int i = 0; i < numColumns; i++) {
			RatingColumn column = rubric.getRatingColumn(i);
			addRatingColumn(column, i+2);
		}
		//	top panel holds the table
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(rubricScrollPane, BorderLayout.CENTER);
		return mainPanel;
	}

	private void initTable(JTable table) {
		table.setShowGrid(true);
		table.setGridColor(Color.black);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		// One row at a time, which the move, remove and edit actions rely on since they read
		// getSelectedRow.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		TableColumnModel columnModel = table.getColumnModel();
		// Column 0 gets 200 pixels and column 1 the rest of frameWidth: with frameWidth 800 that
		// is 200 and 600. A frameWidth under 200 gives a negative value, which TableColumn clamps
		// to its minimum width.
		int column1Width = 200;
		//	the second column is the only other column so give it all the
		//	extra room
		int column2Width = frameWidth - column1Width;
		columnModel.getColumn(0).setPreferredWidth(column1Width);
		columnModel.getColumn(1).setPreferredWidth(column2Width);
	}

	//	make a new rubric column at index
	private void addRatingColumn(RatingColumn column, int index) {
		// The new TableColumn reads model column index and starts at the rubric's stored edit
		// width.
		int columnWidth = column.getEditColumnWidth();
		TableColumn newColumn = new TableColumn(index, columnWidth);
		newColumn.setHeaderValue(column.getColumnName());
		TableColumnModel columnModel = rubricTable.getColumnModel();
		//	get the middle part column
		TableColumn partColumn = columnModel.getColumn(1);
		// A 600-pixel part column and a 70-pixel rating column leave 530, keeping the table's
		// total near frameWidth.
		int partColumnWidth = partColumn.getPreferredWidth();
		//	reclaim the width consumed by the rating column
		partColumnWidth -= columnWidth;
		partColumn.setPreferredWidth(partColumnWidth);
		//	now add the newColumn
		columnModel.addColumn(newColumn);
		// Makes the new preferred widths take effect at once.
		rubricTable.doLayout();
	}

	//	remove the rating column at index
	private void removeRatingColumn(int index) {
		TableColumnModel columnModel = rubricTable.getColumnModel();
		TableColumn column = columnModel.getColumn(index);
		// Uses the actual laid-out width rather than the preferred width, and adds it to the part
		// column's actual width.
		int columnWidth = column.getWidth();
		columnModel.removeColumn(column);
		//	return the width to the parts column
		TableColumn partColumn = columnModel.getColumn(1);
		int partColumnWidth = partColumn.getWidth();
		partColumnWidth += columnWidth;
		partColumn.setPreferredWidth(partColumnWidth);
		rubricTable.doLayout();
	}

	//	rename the rating column whose header was clicked and resize it
	public void setRatingColumnHeader(String header) {
		TableColumnModel columnModel = rubricTable.getColumnModel();
		// Acts on the column last clicked in the header, so it must follow a click on a column at
		// index 2 or more; its rubric column is that index minus 2.
		TableColumn column = columnModel.getColumn(ratingColumnHeaderIndex);
		int currentWidth = column.getWidth();
		column.setHeaderValue(header);
		//	update the column names
		RatingColumn ratingColumn =
			rubric.getRatingColumn(ratingColumnHeaderIndex-2);
		ratingColumn.setColumnName(header);
		rubric.setEdited();
		FontMetrics metrics = getFontMetrics(rubricTable.getFont());
		// Same rule as setRatingColumns; if the column was 70 wide and the new header measures 50,
		// the width is 58, diff is -12 and the part column grows by 12.
		int columnWidth = metrics.stringWidth(header) + 8;
		ratingColumn.setEditColumnWidth(columnWidth);
		int diff = columnWidth - currentWidth;
		column.setPreferredWidth(columnWidth);
		//	now return the diff to the part column
		TableColumn partColumn = columnModel.getColumn(1);
		int partColumnWidth = partColumn.getWidth();
		partColumnWidth -= diff;
		partColumn.setPreferredWidth(partColumnWidth);
		rubricTable.doLayout();
	}
	//
	//	Public services
	//
	public void setRubric(Rubric newRubric) {this.rubric = newRubric;}

	public Rubric getRubric() {return rubric;}
	public PartTableModel getRubricTableModel() {return rubricTableModel;}
	public PartTableModel getPartTableModel() {return partTableModel;}

	public void printScreen() {

	}

	//	move selected part up one place in the rubric
	private void movePartUp() {
		int index = rubricTable.getSelectedRow();
		// A row under 1 means no selection (-1) or the first row, which cannot move up.
		if (index < 1) return;
		// Both lists change at the same indexes so row n keeps showing part n; selected row 3
		// becomes row 2 in each.
		Part part = rubric.removePart(index);
		rubric.insertPart(part, index-1);
		part = rubricTableModel.removePart(index);
		rubricTableModel.insertPart(part, index-1);
		//	restore the selection
		rubricTable.setRowSelectionInterval(index -1, index-1);
	}

	private void movePartDown() {
		int index = rubricTable.getSelectedRow();
		int maxIndex = rubricTableModel.getRowCount()-1;
		// The last row cannot move down; an empty table gives maxIndex -1 and index -1, which the
		// first test stops.
		if (index < 0 || index >= maxIndex) return;
		Part part = rubric.removePart(index);
		rubric.insertPart(part, index+1);
		part = rubricTableModel.removePart(index);
		rubricTableModel.insertPart(part, index+1);
		//	restore the selection
		rubricTable.setRowSelectionInterval(index+1, index+1);
	}

	//	remove selected part from the rubric
	private void removePart() {
		int index = rubricTable.getSelectedRow();
		if(index < 0) return;
		rubric.removePart(index);
		rubricTableModel.removePart(index);
		// The selected row is gone, so the bank's buttons that act on a rubric part are turned off
		// until another click enables them.
		partBank.enableRubricButtons(false);
	}

	//
	//	The PartBankListener interface
	//

	public void bankOperationPerformed(PartBankEvent event) {
		int eventType = event.getEventType();
		if(eventType == PartBankEvent.PART_ADDED) {
			// Only the table model takes the new part here, and the row addPart returns is then
			// selected.
			int index = rubricTableModel.addPart(event.getPart());
			//	cause the new part to be selected
			rubricTable.setRowSelectionInterval(index, index);
		}
		else if(eventType == PartBankEvent.PART_MOVED_UP) {
			movePartUp();
		}
		else if(eventType == PartBankEvent.PART_MOVED_DOWN) {
			movePartDown();
		}
		else if(eventType == PartBankEvent.PART_ATTRIBUTES_UPDATED) {
			// indexOf gives -1 for a part not in the rubric table, so such events are ignored;
			// attribute changes repaint column 1, name changes column 0.
			int index = rubricTableModel.indexOf(event.getPart());
			if(index > -1) {
				rubricTableModel.fireTableCellUpdated(index, 1);
			}
		}
		else if(eventType == PartBankEvent.PART_NAME_UPDATED) {
			int index = rubricTableModel.indexOf(event.getPart());
			if(index > -1) {
				rubricTableModel.fireTableCellUpdated(index, 0);
			}
		}
		else if(eventType == PartBankEvent.PART_SELECTION_CLEARED) {
			rubricTable.clearSelection();
		}
		else if(eventType == PartBankEvent.PART_REMOVED) {
			removePart();
		}
	}

	//	doubleclick rubric table -> edit Part
	static class TableMouseAdapter extends MouseAdapter {
		/**
		 * A static nested class, so it reaches the screen's private fields through this explicit
		 * reference.
		 */
		final EditRubricScreen editScreen;
		public TableMouseAdapter(EditRubricScreen screen) {
			editScreen = screen;
		}

		public void mouseClicked(MouseEvent event) {
			JTable table = (JTable) event.getSource();
			int row = table.getSelectedRow();
			// The first click of a double click arrives with a count of 1, so the buttons are
			// enabled before the editor opens; a triple click enables them again.
			if(event.getClickCount() == 2) {
				Part rubricPart = null;
				int rubricTableIndex = -1;
				rubricTableIndex = row;
				// The part shown in the selected row goes to the part bank's edit dialog.
				rubricPart = editScreen.rubricTableModel.getPart(row);
				editScreen.partBank.showPartEditDialog(rubricPart);
			} else {
				editScreen.partBank.enableRubricButtons(true);
			}
		}
	}

	/**
	 *	listen for clicks on a rating column header. This means
	 *	that the user wants to edit this rubric column header
	 */
	static class TableHeaderMouseAdapter extends MouseAdapter {
		final EditRubricScreen editScreen;

		TableHeaderMouseAdapter(EditRubricScreen screen) {
			editScreen = screen;
		}

		public void mouseClicked(MouseEvent event) {
			JTableHeader header = (JTableHeader) event.getSource();
			// Stored even for columns 0 and 1; setRatingColumnHeader later reads this value.
			editScreen.ratingColumnHeaderIndex = header.columnAtPoint(event.getPoint());

			//	get the current header text of the clicked column
			TableColumnModel columnModel = editScreen.rubricTable.getColumnModel();
			TableColumn column = columnModel.getColumn(editScreen.ratingColumnHeaderIndex);
			String oldHeader = (String) column.getHeaderValue();
			// Only rating columns, at index 2 and up, open the edit dialog, which receives the old
			// header text and this screen.
			if(editScreen.ratingColumnHeaderIndex > 1) {
			    RatingColumnEditDialog columnEditDialog = new RatingColumnEditDialog(editScreen.standardWriter, editScreen.ratingColumnListModel, editScreen, oldHeader, editScreen.spellChecker);
			}
		}
	}

	static class RubricTableResizeListener extends ComponentAdapter {
		private JScrollPane scrollpane;
		final EditRubricScreen editScreen;
		public RubricTableResizeListener(EditRubricScreen screen,
										 JScrollPane scrollpane) {
			editScreen = screen;
			this.scrollpane = scrollpane;
		}

		//	when screen changes size, scroll the selected part into the
		//	visible area
		public void componentResized(ComponentEvent event) {
			JTable table = (JTable) event.getComponent();
			int row = table.getSelectedRow();
			// With no selected row there is nothing to scroll to.
			if (row < 0) return;
			// Targets the first cell's rectangle without intercell spacing.
			UIUtilities.setVerticalScrollBar(scrollpane, table.getCellRect(row, 0, false));
		}
	}
}
