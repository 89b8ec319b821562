/*
 * Draws each cell of a parts table as a word-wrapping text area and resizes the row to fit its
 * content. One instance is reused for every cell, so each call must reset the colours and the
 * text. Column 0 shows the part's name and column 1 shows its attributes. When column 1 is drawn,
 * the renderer wraps both columns' text at their current widths and sets the row height to the
 * taller of the two. When displayAllAttributes is set, the part's modality colour stands in for
 * the normal foreground, or for the selection background when the row is selected.
 */
package zenrilor;

import com.calvetor.ui.WrappedString;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PartTableCellRenderer extends JTextArea
    								implements TableCellRenderer {

	/**
	 * Measured once from the font set at construction, and used for all later line counts and for
	 * fontHeight.
	 */
	private FontMetrics metrics;
	private int fontHeight; 
	private boolean displayAllAttributes;
	private WrappedString wrappedString;

	public PartTableCellRenderer(boolean displayAllAttributes) {
		this.displayAllAttributes = displayAllAttributes;
		metrics = this.getFontMetrics( this.getFont() );
		fontHeight = metrics.getHeight();
		setLineWrap( true );
		setWrapStyleWord( true );
		wrappedString = new WrappedString();
	}

	public Component getTableCellRendererComponent( JTable table, Object value,
										   boolean isSelected,
										   boolean hasFocus,
										   int row, int column ) {

		// Works because PartTableModel.getValueAt returns the whole Part for every column, so both
		// columns receive the same object.
		Part part = (Part) value;
		if ( displayAllAttributes ) {
			int modality = part.getModality();
			if ( isSelected ) {
				this.setForeground( table.getSelectionForeground() );
				// The modality is used as an array index, so it must be a valid index into
				// MODALITY_COLORS.
				this.setBackground( RubricManager.MODALITY_COLORS[modality] );
			}
			else {
				this.setForeground( RubricManager.MODALITY_COLORS[modality] );
				this.setBackground( table.getBackground() );
			}
		}
		else {
			if (isSelected) {
				this.setForeground( table.getSelectionForeground() );
				this.setBackground( table.getSelectionBackground() );
			}
			else {
				this.setForeground( table.getForeground() );
				this.setBackground( table.getBackground() );
			}
		}

		// Set the text.
		String string = "";
		// Row height is only adjusted while column 1 is drawn, so a table showing only column 0
		// keeps its default heights.
		if( column == 1 ) {
			// Set the text to the part attributes
			if ( displayAllAttributes ) {
				string = part.getAttributeString();
			}
			else {
				string = part.getDisplayAttributeString();
			}

			//-- Adjust the height of the row for the number of lines required
			int currentHeight = table.getRowHeight( row );

			// Columns are looked up by their header names, which is how the widths of the first
			// two columns are found.
			TableColumn tableColumn1 = table.getColumn( table.getColumnName( 0 ) );
			TableColumn tableColumn2 = table.getColumn( table.getColumnName( 1 ) );

			// Part name line calculation
			String col1Value = ( (Part)value ).getName();
			wrappedString.setString( col1Value, 0, tableColumn1.getWidth(), metrics );
			int col1Lines = wrappedString.getNumLines();

			// Part attribute line calculation
			wrappedString.setString( string, 0, tableColumn2.getWidth(), metrics );
			int col2Lines = wrappedString.getNumLines();

			// Set the row height to the greatest number of lines
			int numLines = col2Lines>col1Lines ? col2Lines : col1Lines;
			int height = numLines * fontHeight;
			// setRowHeight makes the table repaint, so skipping equal heights keeps rendering from
			// asking for another repaint on every pass.
			if( height != currentHeight ) {
				table.setRowHeight( row, height );
			}
		}
		else if( column == 0 ) {
			string = ( (Part)value ).getName();
		}
		this.setText( string );
		return this;
	}
}
