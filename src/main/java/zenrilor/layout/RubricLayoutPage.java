package zenrilor.layout;

import com.calvetor.ui.WrappedTruncatedString;

import extensions.standards.StandardsModule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;

import zenrilor.Bullet;
import zenrilor.Part;
import zenrilor.RatingColumn;
import zenrilor.Rubric;

/**
 * The page layout for writing rubrics to a printer or a <code>JPanel</code>.
 *
 */
public class RubricLayoutPage extends LayoutPage {

  private Rubric rubric;

  private StyleContext context;
  private Style partStyle;
  private Style attributeStyle;
  private Style headerStyle;
  private Style standardsStyle;

  private Box partBox;
  private Box headerBox;
   private RubricLayoutSpecification rubricLayoutSpec;
  private RubricLayoutHeader layoutHeader;
  private PartColumnsHeader partColumnHeader;

  private int headerHeight;
  private int totalPartHeight;
  private int totalHeight;
  private int columnHeaderHeight;

  private int availSpace;
  private int numParts;
  private int partIndex;

   private Properties applicationProperties;

  /**
   * Constructor specifying the rubric.  Note that the associated LayoutSpecification
   * is obtained from the rubric.
   *
   * @param rubric  the rubric to layout
   * @param applicationProperties the application's properties; these are passed
   *    on to the page header.
   */
  public RubricLayoutPage( Rubric rubric, Properties applicationProperties )
   {
     this( rubric, 1.0, applicationProperties );
   }

  /**
   * Constructor specifying the scale factor and the rubric.
   *
   * @param  rubric   the rubric to layout
   * @param  scale    the scale for use in the preview display
   * @param applicationProperties the application's properties; these are passed
   *    on to the page header.
   */
  public RubricLayoutPage( Rubric rubric, double scale, Properties applicationProperties ) {
    // The specification must be a RubricLayoutSpecification (see the cast below). It carries the
    // part, attribute and standard resume indexes and span flags from page to page, so pages built
    // in sequence continue where the previous page stopped.
    super( rubric.getLayoutSpecification(), scale );

     this.applicationProperties = applicationProperties;

    // add a thin empty border around the page
    setBorder( BorderFactory.createEmptyBorder(1,1,1,1) );

    this.rubric = rubric;

    rubricLayoutSpec = (RubricLayoutSpecification)layoutSpec;

    context = StyleContext.getDefaultStyleContext();

       // Styles are looked up by name in the shared default context, so they must be registered
       // there before a page is built.
       partStyle      = context.getStyle( "Part Font" );
       attributeStyle = context.getStyle( "Attribute Font" );
       headerStyle    = context.getStyle( "Header Font" );
       standardsStyle = context.getStyle( "Standards Font" );

    // scale the bullet to half the attribute font size
    Bullet bullet = rubricLayoutSpec.getBullet();
    if ( bullet != null ) {
      Font attributeFont    = context.getFont( attributeStyle );
      // Integer division: a 12-point attribute font gives a 6x6 bullet, an 11-point font a 5x5
      // one.
      int size = attributeFont.getSize() / 2;
      bullet.setSize( size, size );
    }

    setLayout( new BorderLayout(0,0) );

    layoutHeader = new RubricLayoutHeader(  rubric.getTitle(),
                                            rubric.getModality(),
                                            (int)layoutSpec.getImageableWidth(),
                                            applicationProperties );

    headerBox = new Box( BoxLayout.Y_AXIS );
    headerBox.add( layoutHeader );

    partBox      = new Box( BoxLayout.Y_AXIS );
    partBox.setOpaque( true );

    // availSpace tracks the pixels left on this page and is reduced by the header, the column
    // header, each part and each standard in turn; e.g. 648 imageable minus a 60-pixel header
    // leaves 588.
    availSpace     = (int)layoutSpec.getImageableHeight();
    headerHeight   = layoutHeader.getHeaderHeight();
    availSpace    -= headerHeight;
    numParts       = rubric.getNumParts();
    boolean standards = rubricLayoutSpec.standardsSpanPages();
    // While standards are continuing from a previous page, no parts are laid out on this page.
    if ( ! standards ) {
      createParts();
    }
    boolean parts = rubricLayoutSpec.partsSpanPages();
    // partIndex advances even past a split part, so partsSpanPages is what holds the standards
    // back until every part has been completed.
    if ( ( partIndex == numParts  && !parts ) || standards ) {
      addStandards();
    }

    add( partBox, BorderLayout.CENTER );
    add( headerBox, BorderLayout.NORTH );
  }

  /**
   * Method for setting the related rubric.
   *
   * @param rubric  the rubric
   */
  public void setRubric( Rubric rubric ) {
    this.rubric = rubric;
  }

  /**
   * Method for creating parts and adding the related ratings and attributes.  The
   * parts will be added to fit within the page's available real estate.
   */
  private void createParts() {


    Font font            = context.getFont( headerStyle );
    FontMetrics metrics  = context.getFontMetrics( font );

    Object[] ratingColumns = rubric.getRatingColumns();

    // Part width first, because setAttributeColumnWidth reads it; both must be set before
    // PartColumnsHeader and the parts read the widths from the specification.
    setPartColumnWidth( metrics );
    setAttributeColumnWidth( metrics, ratingColumns );

    // add the column header for the parts/ratings
    partColumnHeader = new PartColumnsHeader( this, rubricLayoutSpec );

    columnHeaderHeight = partColumnHeader.getHeight();
    availSpace -= columnHeaderHeight;

    headerBox.add( partColumnHeader );

    totalPartHeight   = 0;
    Vector parts = rubric.getPartsVector();

    // Resumes at the part where the previous page stopped.
    partIndex = rubricLayoutSpec.getPartIndex();

    boolean hasMoreSpace = true;
    while ( (partIndex < numParts) && hasMoreSpace) {
      Part part = (Part)parts.elementAt( partIndex );
      // create the part's layout
      RubricLayoutPart layoutPart = new RubricLayoutPart(  part,
                                         rubricLayoutSpec,
                                         ratingColumns,
                                         availSpace,
                                         this.partStyle,
                                         this.attributeStyle );

      // The part already read the attribute index in its constructor, so the resume point can be
      // cleared here; only a split part sets it again below.
      rubricLayoutSpec.setPartIndex( 0 );
      rubricLayoutSpec.setAttributeIndex( 0 );

      int index = layoutPart.getRemainingAttributeIndex();
      // A non-negative index means the part did not fit completely; the next page resumes at that
      // attribute of this part.
      if ( index >= 0 )  {
        // this part has not be entirely included ...
        rubricLayoutSpec.setPartIndex( partIndex );
        rubricLayoutSpec.setAttributeIndex( index );
        rubricLayoutSpec.setPartsSpanPages( true );
        hasMoreSpace = false;
      }

      if ( (index != 0) ) {
         // if index == 0, then the part was split and none of its
         // attributes could be attached to the rubric page.
        int partHeight = layoutPart.getPartHeight();
        totalPartHeight += partHeight;
        availSpace -= partHeight;
        partBox.add( layoutPart );
      }
      partIndex++;
    }
    // totalHeight starts as the parts height and addStandards adds to it; paintLines draws the
    // part line and the bottom line from these two.
    totalHeight = totalPartHeight;
  }

  /**
   * This method adds any standard codes to this layout page, if there are any.
   */
  private void addStandards() {
     // Cleared first and set again only if a standard does not fit.
     rubricLayoutSpec.setStandardsSpanPages( false );
    Object[] standards = rubric.getStandards();

    if ( standards == null ) return;  // this rubric does not have any standards

    boolean hasMoreSpace = true;
    // get the max code length to allow for parallel justification
    int codeWidth = getMaxCodeWidth( standards );

    for ( int i = rubricLayoutSpec.getStandardIndex();
          (i < standards.length) && hasMoreSpace;
          i++ ) {
      RubricLayoutStandard standard = new RubricLayoutStandard(  (String)standards[i],
                                                                 rubricLayoutSpec,
                                                                 this.standardsStyle,
                                                                 availSpace,
                                                                 codeWidth+5 );
      int height = standard.getComponentHeight();
      // The first standard that does not fit ends the page, and its index is saved so the next
      // page starts with it.
      if ( height > availSpace ) {
        rubricLayoutSpec.setStandardsSpanPages( true );
        rubricLayoutSpec.setStandardIndex( i );
        hasMoreSpace = false;
      }
      else {
        availSpace -= height;
        partBox.add( standard );
        totalHeight += height;
      }
    }
  }

  /**
   * Widest code in pixels in the standards font; 0 for an empty array.
   */
  private int getMaxCodeWidth( Object[] standards ) {
    Font font            = context.getFont( standardsStyle );
    FontMetrics metrics  = context.getFontMetrics( font );

    int codeWidth = 0;
    for ( int i = 0; i < standards.length; i++ ) {
        String code  = StandardsModule.getCode( (String)standards[i] );
        int width    = metrics.stringWidth( code );
        codeWidth = codeWidth > width ? codeWidth : width;
    }

    return codeWidth;
  }

  /**
   * Calculates the attribute column width.  This must precede the part's
   * layout operations.
   *
   * @param headerMetrics  the headers font metrics
   * @param ratingColumns  the rating columns for this rubric
   */
  public void setAttributeColumnWidth( FontMetrics headerMetrics, Object[] ratingColumns ) {

    // if the writer has set a user defined width, use it
    int attributeColumnWidth = rubricLayoutSpec.getUserAttributeColumnWidth();
    // A user width is kept only if room remains. With rating columns, more pixels than columns are
    // required, so each column gets at least 1 pixel; e.g. 540 - 100 - 200 = 240 over 4 columns
    // gives 60 each. Otherwise the user width is cleared and default sizing below applies.
    if ( attributeColumnWidth > 0 ) {
      int partColumnWidth = rubricLayoutSpec.getPartColumnWidth();

      // adjust the rating column widths
      if ( ratingColumns.length > 0 ) {
        int ratingColumnsWidth = (int)rubricLayoutSpec.getImageableWidth();
        ratingColumnsWidth -= partColumnWidth;
        ratingColumnsWidth -= attributeColumnWidth;

        // all good, set it up
        if ( ratingColumnsWidth > ratingColumns.length ) {
          int ratingColumnWidth = ratingColumnsWidth / ratingColumns.length;
          rubricLayoutSpec.setRatingColumnWidth( ratingColumnWidth );
          return;
        }

        // adjustments required, revert to default sizing
        rubricLayoutSpec.setUserAttributeColumnWidth( 0 );
      }
      // for the no ratings case
      else {
        // With no rating columns, the user width is accepted when the part and attribute columns
        // fit within the imageable width.
        int offset  = (int)rubricLayoutSpec.getImageableWidth();
            offset -= partColumnWidth;
            offset -= attributeColumnWidth;
        // user defined value is acceptable
        if ( offset >= 0 )

          return;

        rubricLayoutSpec.setUserAttributeColumnWidth( 0 );
      }
    }

    int attributeHeaderWidth =
        headerMetrics.stringWidth( RubricLayoutSpecification.ATTRIBUTE_STRING );

    // Default sizing: the attribute column gets what remains after the part column and the rating
    // columns; e.g. 540 - 100 - 3 = 437, and 4 columns of 54 (widest name 50 plus 4) leave 221.
    attributeColumnWidth = (int)layoutSpec.getImageableWidth();
    attributeColumnWidth -= rubricLayoutSpec.getPartColumnWidth();
    attributeColumnWidth -= 3;  // allow for borders and increment field

    int columnWidth  = 0;

    for ( int i = 0; i < ratingColumns.length; i++ ) {

      RatingColumn ratingCol = (RatingColumn)ratingColumns[i];
      String colName         = ratingCol.getColumnName();

      int colWidth     = headerMetrics.stringWidth( colName );
      // Each column also keeps the width of its own name.
      ratingCol.setLayoutColumnWidth( colWidth );
      columnWidth            = columnWidth > colWidth ? columnWidth : colWidth;
    }

    columnWidth += 4;  // allow for borders and increment field

    int ratingColumnsWidth  = columnWidth * ratingColumns.length;
    attributeColumnWidth -= ratingColumnsWidth;

    // If that leaves the attribute column narrower than its header, widen it to the header (plus
    // bullet) and share the rest evenly among the rating columns, truncating.
    if ( attributeColumnWidth < attributeHeaderWidth ) {
      attributeColumnWidth = attributeHeaderWidth;
      // add in bullet width here so that the attributes don't clip to the next column.
      Bullet bullet = rubricLayoutSpec.getBullet();
      if ( bullet != null ) {
        attributeColumnWidth += bullet.getWidth() + RubricLayoutSpecification.BULLET_GAP;
      }
      ratingColumnsWidth = (int)layoutSpec.getImageableWidth();
      ratingColumnsWidth -= rubricLayoutSpec.getPartColumnWidth();
      ratingColumnsWidth -= attributeColumnWidth;
      ratingColumnsWidth -= 2;
      if ( ratingColumns.length > 0 ) {
        columnWidth = ratingColumnsWidth / ratingColumns.length;
      }
    }

    rubricLayoutSpec.setDefaultAttributeColumnWidth( attributeColumnWidth );
    rubricLayoutSpec.setRatingColumnWidth( columnWidth );
  }

  /**
   * Calculates the part column width.  This must precede the related Part
   * attribute and rating layout operations.
   *
   * @param headerMetrics the headers font metrics
   */
  public void setPartColumnWidth( FontMetrics headerMetrics ) {
    // if the writer has set a user defined width, use the value and return
    int partColumnWidth = rubricLayoutSpec.getUserPartColumnWidth();
    // A user-defined width wins and no default is stored.
    if ( partColumnWidth > 0 ) {
      return;
    }

    Font partFont        = context.getFont( partStyle );
    FontMetrics partMetrics = context.getFontMetrics( partFont );

    Vector parts = rubric.getPartsVector();
    int numParts = parts.size();

    for ( int i = 0; i < numParts; i++ ) {
      Part part = (Part)parts.elementAt( i );
      int partWidth = partMetrics.stringWidth( part.getName() );
      partColumnWidth = partColumnWidth > partWidth ? partColumnWidth : partWidth;
    }

    int partHeaderWidth = headerMetrics.stringWidth( RubricLayoutSpecification.PART_STRING );
    partColumnWidth = partColumnWidth > partHeaderWidth ? partColumnWidth : partHeaderWidth;
    // Widest part name or header label, whichever is larger, plus GAP and 2 pixels.
    rubricLayoutSpec.setDefaultPartColumnWidth( partColumnWidth + RubricLayoutSpecification.GAP  + 2 );
  }

  /**
   * Resets the page header.  This is useful when a new font has been selected ...
   * The layout header is regenerated and placed in the Header position container.
   */
  public void resetHeader() {
    headerBox.remove( layoutHeader );
    layoutHeader = new RubricLayoutHeader(  rubric.getTitle(),
                                            rubric.getModality(),
                                            (int)layoutSpec.getImageableWidth(), applicationProperties );
    // Returns the old header height to availSpace before subtracting the new one. Parts already
    // placed are not laid out again.
    availSpace    += headerHeight;
    headerHeight   = layoutHeader.getHeaderHeight();
    availSpace    -= headerHeight;
    // Index 0 keeps the header above the column header.
    headerBox.add( layoutHeader, 0 );
    headerBox.validate();
  }

  /**
   * Prints this layout page.
   *
   * @param graphics        the graphics context
   * @param pageFormat      the PageFormat
   * @param pageIndex       the index of the page to print
   */
  public int print( Graphics graphics, PageFormat pageFormat, int pageIndex )
    throws PrinterException {

    Color oldColor = graphics.getColor();
    Font oldFont = graphics.getFont();
    Graphics2D g2d = (Graphics2D)graphics;

    // Printing draws each piece directly at the margins rather than through Swing painting:
    // header, column header, frame lines, then parts and standards stacked downward.
    int x = (int)layoutSpec.getLeftMargin();
    int y = (int)layoutSpec.getTopMargin();

    layoutHeader.paintHeader( graphics, x, y );

    if ( partColumnHeader != null ) {
      // y advances by the header height either way; columnHeaderHeight stays 0 when no parts were
      // laid out.
      partColumnHeader.paintColumnsHeader(  graphics, x, (y += headerHeight) );
    }
    else {
      y += headerHeight;
    }

    paintLines( graphics );  // draw the line borders ...

    y += columnHeaderHeight;

    int numParts = partBox.getComponentCount();
    for ( int i = 0; i < numParts; i++ ) {
      Component component = partBox.getComponent( i );
      // partBox holds only parts and standards, so anything that is not a part is printed as a
      // standard.
      if ( component instanceof RubricLayoutPart ) {
        ( (RubricLayoutPart)component ).print( graphics, x, y );
      }
      else {
        ( (RubricLayoutStandard)component ).print( graphics, x, y );
      }
      y += component.getHeight();
    }

     // return the entry fonts and color

    graphics.setFont( oldFont );
    graphics.setColor( oldColor );

    return Printable.PAGE_EXISTS;
  }

  /**
   * Paints the page and then its border lines.
   *
   * @param graphics the graphics context
   */
  public void paint( Graphics graphics ) {

    super.paint ( graphics );
    paintLines( graphics );
   }

  /**
   * Frame lines in page coordinates: both sides and the bottom span parts and standards, while the
   * rating column dividers span only the parts.
   */
  public void paintLines( Graphics graphics ) {

    Color origColor = graphics.getColor();
    graphics.setColor( Color.black );

    int x      = (int)layoutSpec.getLeftMargin();
    int y      = (int)layoutSpec.getTopMargin() + headerHeight;

    // partHeight is the bottom of the parts and pageHeight the bottom of the standards; they
    // coincide when there are no standards.
    int partHeight = y + totalPartHeight + columnHeaderHeight;
    int pageHeight = y + totalHeight + columnHeaderHeight;
    int width      = x + (int)layoutSpec.getImageableWidth() - 1;

    // draw the side margins and the bottom lines
    graphics.drawLine( x, y, x, pageHeight );
    graphics.drawLine( width, y, width, pageHeight );
    graphics.drawLine( x, pageHeight, width, pageHeight );
    graphics.drawLine( x, partHeight, width, partHeight );

    // draw the left margin of the ratings columns at the part line
    int columnWidth = rubricLayoutSpec.getRatingColumnWidth();

    // Left edge of the first rating column, one pixel past the part and attribute columns.
    x += ( rubricLayoutSpec.getPartColumnWidth() +
           rubricLayoutSpec.getAttributeColumnWidth() + 1 );


    int numRatingCols = rubric.getNumRatingColumns();
    for ( int i=0;  i < numRatingCols; i++  ) {
      RatingColumn ratingCol = rubric.getRatingColumn( i );
      // draw the partial lines
      graphics.drawLine(  x, y, x, partHeight );
      x  += columnWidth;
    }
    // return the original color
    graphics.setColor( origColor );
  }

  /**
   * A component for writing the column header row for the part, attribute
   * and rating columns.
   */
  static class PartColumnsHeader extends JPanel {

    private Font font;
    private FontMetrics metrics;
    private Color fontColor;

    private int partWidth;
    private int attributeWidth;
    private int bulletWidth;
    private int ratingColumnsWidth;
    private int columnWidth;

    private int height;
    private int ascent;
    private int lineHeight;

    private int numLines;

    private String[] columns;
    final RubricLayoutPage page;
    private Dimension size;

    /**
     * Reads the column widths from the specification, so it must be built after both width
     * calculations. Its height fits the rating name that wraps into the most lines; e.g. a
     * 15-pixel line and 3 lines give 45.
     */
    public PartColumnsHeader(RubricLayoutPage page, RubricLayoutSpecification layoutSpec ) {
      super();

      this.page         = page;

      partWidth         = layoutSpec.getPartColumnWidth();
      bulletWidth       = layoutSpec.getBulletWidth();
      attributeWidth    = layoutSpec.getAttributeColumnWidth();
      columnWidth       = page.rubricLayoutSpec.getRatingColumnWidth();

      font              = page.context.getFont( page.headerStyle );
      metrics           = page.context.getFontMetrics(font);
      fontColor         = page.context.getForeground( page.headerStyle );
      lineHeight        = metrics.getHeight();

      int numRatingCols = page.rubric.getNumRatingColumns();
      columns           = new String[numRatingCols];
      WrappedTruncatedString wrappedString = new WrappedTruncatedString();
      numLines = 1;

	  for ( int i=0;  i < numRatingCols; i++  ) {
        RatingColumn ratingCol = page.rubric.getRatingColumn( i );
        String name = ratingCol.getColumnName();
		columns[i] = wrappedString.setString( name, 0, columnWidth, metrics );
		int lines  = wrappedString.getNumLines();
		numLines = lines > numLines ? lines : numLines;
      }
      height = lineHeight * numLines;
      // Imageable width less the page's 1-pixel border on each side.
      size = new Dimension( (int)layoutSpec.getImageableWidth()-2, height );
      setOpaque( true );
	  setBackground( Color.white );
	}

	public Dimension getPreferredSize() {
	  return size;
	}

	public Dimension getMinimumSize() {
      return size;
    }

    public Dimension getMaximumSize() {
      return size;
    }

    /**
     * Returns the computed height rather than the laid-out one, so the page can use it before
     * layout.
     */
    public int getHeight() {
      return height;
    }

    public void paint(Graphics graphics) {

      super.paint( graphics );
      paintColumnsHeader( graphics, 0, 0 );
	}

	public void paintColumnsHeader(  Graphics graphics, int posX, int posY ) {

      Graphics2D graphics2D = (Graphics2D)graphics;
      Color origColor = graphics2D.getColor();
	  Font origFont   = graphics2D.getFont();

      // Translating lets the same code paint at 0,0 inside the component and at the margins when
      // printing; it is undone at the end.
      graphics.translate( posX, posY );

      graphics.setFont( font );
      graphics.setColor( fontColor );

      int ascent = metrics.getAscent();
      int leading =metrics.getLeading();

      int x = 0;
      int y = 0;

      y  = ascent + leading;

      // The 2-pixel offset matches the left inset of the part names.
      graphics.drawString( RubricLayoutSpecification.PART_STRING, x+2, y );
      x = partWidth;

	  graphics.drawString( RubricLayoutSpecification.ATTRIBUTE_STRING, x, y );
      x += attributeWidth;

	  // align the columns with those in the parts body
      for ( int i = 0; i < columns.length; i++ ) {
		int ypos = y;
		// Wrapped names hold line breaks; each line is centred in its column, e.g. a 40-pixel line
		// in a 60-pixel column starts 10 pixels in.
		StringTokenizer tokens = new StringTokenizer( columns[i], "\n\r\f" );
        while ( tokens.hasMoreTokens() ) {
		  String token = tokens.nextToken();
		  int offset = ( columnWidth - metrics.stringWidth( token ) )/2;
		  graphics.drawString( token, x+offset, ypos );
		  ypos += lineHeight;
		}
        x += columnWidth;
      }
      graphics.translate( -posX, -posY );
      graphics2D.setColor( origColor );
      graphics2D.setFont( origFont );
    }
  }
}
