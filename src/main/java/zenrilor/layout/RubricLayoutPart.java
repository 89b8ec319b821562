package zenrilor.layout;

import com.calvetor.applicationutilities.AppUtilities;
import com.calvetor.ui.WrappedString;
import com.calvetor.ui.WrappedTruncatedString;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;
import javax.swing.text.Utilities;

import zenrilor.Attribute;
import zenrilor.Part;

/**
 * This class represents the portion of a rubric page that displays a
 * single part, which is the Part name and the related attributes that
 * fit within the available space.
 * <ul compact>
 * <li>The width of the part column (partColumnWidth) should be ready for use
 * <li>The widths of the attribute and rating columns should be
 * complete and accessible from the LayoutSpec
 * </ul>
 *
 */
public class RubricLayoutPart extends JPanel {

  private Part part;
  private RubricLayoutTextPane partPane;

  private Style partStyle;
  private Style attributeStyle;

  private int attributeIndex;
  private int partColumnWidth;
  private int attributeColumnWidth;
  private int ratingColumnsWidth;

  private RubricLayoutSpecification layoutSpec;
  private Object[] ratingColumns;

  private int componentHeight;
  private int availableSpace;
  private int remainingAttributeIndex;

  private StyleContext context;
  private Font partFont;
  private Font attributeFont;
  private FontMetrics attributeMetrics;
  private FontMetrics partMetrics;
  private Dimension size;

  private int bulletWidth;

  /**
   * The constructor for creating a layout representation of any part.
   * Width must be set and other preparation operations must be done
   * before coming here; that is, the appropriate layout font must be
   * chosen and the column size details should be done.
   *
   * @param part
   * @param layoutSpec
   * @param ratingColumns
   * @param availableSpace
   * @param partStyle
   * @param attributeStyle
   */
  public RubricLayoutPart(    Part part,
                              RubricLayoutSpecification layoutSpec,
                              Object[] ratingColumns,
                              int availableSpace,
                              Style partStyle,
                              Style attributeStyle ) {
    // Starts at the specification's attribute index, the point where the previous page stopped
    // within this part. remainingAttributeIndex stays -1 when every displayed attribute fits.
    super();

    this.part               = part;
    this.layoutSpec         = layoutSpec;
    this.ratingColumns      = ratingColumns;
    this.availableSpace     = availableSpace;
    this.partStyle          = partStyle;
    this.attributeStyle     = attributeStyle;

    attributeIndex          = layoutSpec.getAttributeIndex();
    partColumnWidth         = layoutSpec.getPartColumnWidth();
    attributeColumnWidth    = layoutSpec.getAttributeColumnWidth();

    context                 = StyleContext.getDefaultStyleContext();
    attributeFont           = context.getFont( attributeStyle );
    attributeMetrics        = context.getFontMetrics( attributeFont );
    partFont                = context.getFont( partStyle );
    partMetrics             = context.getFontMetrics( partFont );

    remainingAttributeIndex = -1;

    setBackground( Color.white );
    setOpaque( true );

    BoxLayout layout = new BoxLayout( this, BoxLayout.X_AXIS );
    setLayout( layout );
    bulletWidth = layoutSpec.getBulletWidth();
    if ( bulletWidth > 0 ) {
      bulletWidth += RubricLayoutSpecification.BULLET_GAP;
    }

    int partHeight = createPartColumn();
    // If even the part name does not fit, nothing is added, size stays unset and the resume index
    // is 0, so the page does not add this part.
    if ( partHeight > availableSpace ) {
      remainingAttributeIndex = 0;
      return; // no place for this part
    }

    // lay out the part and then the attributes
    add( partPane );
    int attributeHeight = createAttributeColumn( availableSpace );

    componentHeight = attributeHeight >= partHeight ? attributeHeight : partHeight;
    // provide for a bottom margin
    componentHeight += 10;

    size = new Dimension( (int)layoutSpec.getImageableWidth()-2, componentHeight );
  }

  public Dimension getMaximumSize() {
    return size;
  }

  public Dimension getMinimumSize() {
    return size;
  }

  public Dimension getPreferredSize() {
    return size;
  }

  public int getPartHeight() {
    return componentHeight;
  }

   public int getRemainingAttributeIndex() {
     return remainingAttributeIndex;
   }

   private int createPartColumn() {
     WrappedTruncatedString wrap = new WrappedTruncatedString();
     // The name is wrapped to the column less GAP, and each line gets one extra pixel; e.g. 3
     // lines of a 14-pixel font give 45.
     String partName = wrap.setString( part.getName(), 0, partColumnWidth-RubricLayoutSpecification.GAP, partMetrics );
     int lines = wrap.getNumLines();
     // one extra pixel per line
     int height = ( partMetrics.getHeight() + 1 ) * lines;
     partPane = new RubricLayoutTextPane( partName,
         partStyle,
         partColumnWidth,
         height );
     partPane.setBorder( BorderFactory.createEmptyBorder( 0, 2, 0, 0) );
     return height;
   }

  private int createAttributeColumn( int space ) {
    Box box = new Box( BoxLayout.Y_AXIS );
    box.setAlignmentY( Component.TOP_ALIGNMENT );
    WrappedString wrap = new WrappedString();

    int height = 0;

    Object[] attributes = part.getAttributes();
    for ( int i=attributeIndex; i < attributes.length; i++ ) {
      Attribute attribute = (Attribute)attributes[i];
      // Hidden attributes take no space and never become the resume point.
      if ( attribute.display() ) {
        wrap.setString( attribute.getName(), 0, attributeColumnWidth-bulletWidth, attributeMetrics );
        int lines = wrap.getNumLines();
        int attHeight = attributeMetrics.getHeight() * lines;

        RubricLayoutTextPane pane = new RubricLayoutTextPane( attribute.getName(),
            this.attributeStyle,
            attributeColumnWidth - bulletWidth,
            attHeight );

        height += attHeight;

        // if the attribute can't fit, break out
        if ( space < height ) {
          height -= attHeight;  // this element does not count, subtract it off
          remainingAttributeIndex = i;
          break;
        }
        // all is well, the attribute will fit here add a document listener
        pane.getDocument().addDocumentListener( attribute );
        // With a bullet, adding the pane to attributePanel below moves it out of box, so box ends
        // with one child per attribute either way.
        box.add( pane );

        Icon icon = layoutSpec.getBulletIcon();
        if ( icon != null ) {
          pane.setAlignmentY( Component.TOP_ALIGNMENT );

          StaticPanel attributePanel = new StaticPanel();
          BoxLayout attributePanelLayout = new BoxLayout( attributePanel, BoxLayout.X_AXIS );
          attributePanel.setLayout( attributePanelLayout );
          attributePanel.setSize(attributeColumnWidth, attHeight );
          attributePanel.setOpaque( true );
          attributePanel.setBackground( java.awt.Color.white );

          JLabel bulletLabel = new JLabel( icon );
          bulletLabel.setVerticalAlignment( JLabel.BOTTOM );
          bulletLabel.setHorizontalAlignment( JLabel.LEFT );
          bulletLabel.setAlignmentY( Component.TOP_ALIGNMENT );

          int baseline = attributeMetrics.getAscent();
          // The strut lowers the bullet so its bottom sits on the first line's baseline; e.g.
          // ascent 12 and icon height 6 give 6.
          int offset   = baseline - icon.getIconHeight();

          Box labelAlignmentBox = new Box( BoxLayout.Y_AXIS );
          labelAlignmentBox.setAlignmentY( Component.TOP_ALIGNMENT );
          labelAlignmentBox.add( Box.createVerticalStrut( offset ) );
          labelAlignmentBox.add( bulletLabel );

          attributePanel.add( labelAlignmentBox );
          attributePanel.add( pane );

          box.add( attributePanel );
        }
        else {
          box.add( pane );
        }
      }
    }
    add( box );
    return height;
  }

  /**
   * Prints this entire part's details, the part name and the related attributes.
   *
   * @param graphics the print graphics context
   * @param posX     the x location
   * @param posY     the y location
   */
  public void print( Graphics graphics, int posX, int posY ) {
    graphics.translate( posX, posY );
    int x = 2;
    int y = 0;
    graphics.setColor( context.getForeground( partStyle ) );
    graphics.setFont( partFont );

    // Relies on the child order set by the constructor: 0 is the part pane and 1 is the attribute
    // box. With a bullet, each box child is a panel whose second child is the pane.
    RubricLayoutTextPane textPane = (RubricLayoutTextPane)getComponent( 0 );
    printPart( graphics, textPane, x, y, partMetrics );

    Icon icon        = layoutSpec.getBulletIcon();
    x                = partColumnWidth;

    graphics.setColor( context.getForeground( attributeStyle ) );
    graphics.setFont( attributeFont );

    Box attributeBox = (Box)getComponent( 1 );
    int numAttributes  = attributeBox.getComponentCount();

    for ( int i = 0; i < numAttributes; i++ ) {
      RubricLayoutTextPane attPane;
      if ( icon != null ) {
        // Bullet bottom on the first baseline, as on screen.
        icon.paintIcon( this, graphics, x, y + attributeMetrics.getAscent() - icon.getIconHeight() );
        JPanel attributePanel = (JPanel)attributeBox.getComponent( i );
        attPane = (RubricLayoutTextPane)attributePanel.getComponent( 1 );
      }
      else {
        attPane = (RubricLayoutTextPane)attributeBox.getComponent( i );
      }

      printPart( graphics, attPane, x+bulletWidth, y, attributeMetrics );
      y += attPane.getHeight();
    }
    graphics.translate( -posX, -posY );
  }

  /**
   * Prints the rows exactly as the pane wraps them, one font height apart, with trailing
   * whitespace trimmed.
   */
  public void printPart( Graphics graphics, RubricLayoutTextPane textPane, int x, int y, FontMetrics metrics ) {
    Document doc = textPane.getDocument();
    int textLength = doc.getLength();

    int ascent = metrics.getAscent();
    int fontHeight = metrics.getHeight();

    try {
      int offset = 0;
      while ( offset < textLength ) {
        int end = Utilities.getRowEnd( textPane, offset );
        // end is the row's last offset, so end + 1 is exclusive; it is capped at the text length.
        String line = doc.getText( offset, Math.min( end + 1, textLength ) - offset ).replaceAll( "\\s+$", "" );  // end is the row's last offset
        AppUtilities.drawString( line, x, y + ascent, graphics, metrics );
        offset = end + 1;
        y += fontHeight;
      }
    }
    catch ( BadLocationException e ) {
      System.out.println( "Bad Location:" + e );
    }
  }
}
