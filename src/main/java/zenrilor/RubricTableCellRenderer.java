/*
 * Renders rubric table cells in a text pane whose document is rebuilt from a Part for each cell.
 * Column 0 shows the part name, while other columns list the part's attributes in 16-point
 * SansSerif. For those other cells it counts the wrapped lines of the name in column 0's width and
 * of the attributes in column 1's width, then sets the row to the taller of the two heights.
 */
package zenrilor;

import com.calvetor.ui.WrappedString;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

class RubricTableCellRenderer extends JTextPane implements TableCellRenderer
{

  private SimpleAttributeSet defaultAttributes;
  private FontMetrics defaultMetrics;
  private int fontHeight;
  private DefaultStyledDocument document;
  private WrappedString wrappedString;

  public RubricTableCellRenderer( )
  {
    Font defaultFont = this.getFont();
    defaultMetrics = getFontMetrics(defaultFont);
    defaultAttributes = new SimpleAttributeSet();
    StyleConstants.setFontFamily(defaultAttributes, defaultFont.getName());
    StyleConstants.setFontSize(defaultAttributes, defaultFont.getSize());
    StyleConstants.setBold(defaultAttributes, defaultFont.isBold());
    StyleConstants.setItalic(defaultAttributes, defaultFont.isItalic());
    fontHeight = defaultMetrics.getHeight();
    System.out.println("Height:" + this.getHeight());
    System.out.println("Margins:" + this.getMargin());
    System.out.println("Font:" + fontHeight);
    this.setMargin(new Insets(0, 0, 0, 0));
    wrappedString = new WrappedString();
  }
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // A fresh document on each call, so text from the previously rendered cell never carries over.
    document = new DefaultStyledDocument();
    setDocument( document );
    // Every cell value must be a Part, or this cast throws ClassCastException.
    Part part = (Part) value;
    String partName = part.getName();
    if (column == 0)
    {
      try
      {
        document.insertString(0, partName, defaultAttributes);
      }
      catch (BadLocationException ble)
      {
        System.err.println("Couldn't insert initial text.");
      }
      // The name column returns without touching the row height; only the other columns resize the
      // row.
      return this;
    }
    else
    {
      // Widths come from the first two columns whichever column is drawn, because the row must fit
      // the name in column 0 and the attributes in column 1.
      TableColumn tableColumn1 = table.getColumn(table.getColumnName(0));
      TableColumn tableColumn2 = table.getColumn(table.getColumnName(1));
      int currentHeight = table.getRowHeight(row);
      int col1Width = tableColumn1.getWidth();
      int col2Width = tableColumn2.getWidth();
      int offset = 0;

      wrappedString.setString(partName, offset, col1Width, defaultMetrics);
      // For example, a name wrapping to 2 lines at a metrics height of 15 needs 2*15+1 = 31
      // pixels.
      int col1Height = wrappedString.getNumLines() * defaultMetrics.getHeight() + 1; // need extra line to compensate for rounding

      String attributes = part.getAttributeString();
      SimpleAttributeSet attributeSet = new SimpleAttributeSet(defaultAttributes);

      StyleConstants.setFontFamily(attributeSet, "SansSerif");
      StyleConstants.setFontSize(attributeSet, 16);
      Font font = new Font("SansSerif", Font.PLAIN, 16);
      FontMetrics metrics = getFontMetrics(font);


      // Starts at one line, so a part with one or no attributes still counts one line; each
      // attribute adds its lines beyond the first.
      int col2Lines = 1;
      int numAttributes = part.getNumAttributes();
      // Index 0 is skipped: with attributes [x, Red, Blue] the text is "Red, Blue ", a comma after
      // all but the last and a space after each.
      for (int i = 1; i < numAttributes; i++)
      {
        Attribute attribute = part.getAttribute(i);
        String attributeName = attribute.getName();
        if(i != numAttributes - 1)
        {
          offset++;
          attributeName = new String(attributeName + ",");
        }
        wrappedString.setString(attributeName, offset, col2Width, metrics);
        int numLines = wrappedString.getNumLines();
        if (numLines > 1)
          col2Lines += numLines - 1;
        // The last line's width becomes the next attribute's offset, so consecutive attributes are
        // wrapped as one running text.
        offset = wrappedString.getLastLineWidth();

        try
        {
          document.insertString(document.getLength(), attributeName + " ", attributeSet);
        }
        catch (BadLocationException ble)
        {
          System.err.println("Couldn't insert initial text.");
        }
      }
      int col2Height = col2Lines * metrics.getHeight() + 1; // extra line to compensate for rounding errors
      int height = 0;
      // For example, 2 attribute lines at height 19 give 39, which beats a name height of 31, so
      // the row becomes 39 pixels.
      if (col2Height > col1Height)
      {
        height = col2Height;
      }
      else
      {
        height = col1Height;
      }
      if (height != currentHeight)
        table.setRowHeight(row, height);
      return this;
    }
  }

}
