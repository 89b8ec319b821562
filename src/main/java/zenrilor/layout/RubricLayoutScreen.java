package zenrilor.layout;

import com.calvetor.ui.CustomSliderListener;
import com.calvetor.ui.CustomSliders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.print.PrinterJob;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;

import zenrilor.RatingColumn;
import zenrilor.Rubric;
import zenrilor.RubricScreen;
import zenrilor.StandardWriter;

/**
 * Shows a rubric laid out on pages, with column sliders in a panel above them; releasing a slider
 * stores the new column width and lays the rubric out again.
 */
public class RubricLayoutScreen extends LayoutScreen implements RubricScreen, CustomSliderListener
{
	/**
	 * Slider indexes. The attribute slider exists only when the rubric has rating columns.
	 */
	private static int PART_COLUMN = 0;
	private static int ATTRIBUTE_COLUMN = 1;
	
	private Rubric rubric;
	private JPanel sliderPanel;
	private CustomSliders sliders;
    private int sliderPosition;
    private boolean sliderAdjusting;
    private int columnY;		// y position of bottom of column headers
    private int leftMargin;
    private boolean displaySlider;
    private Properties applicationProperties;
    private RubricLayoutSpecification rubricLayoutSpec;
       
	/**
	 * RubricLayoutScreen constructor
	 * @param rubric Rubric
	 * @param applicationProperties Properties
	 */
	public RubricLayoutScreen(Rubric rubric, Properties applicationProperties)
	{
		super(rubric.getLayoutSpecification());
		this.rubric = rubric;
		this.applicationProperties = applicationProperties;
		displaySlider = true;
		// One slider for the part column, plus one for the attribute column only when rating
		// columns exist.
		int numColumns = 1;
		if (rubric.getNumRatingColumns() > 0)
			numColumns++;
		sliderAdjusting = false;
		sliders = new CustomSliders(numColumns, this);
		
		// Place sliders in their own panel above the pages
		sliderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		sliderPanel.add(sliders);
		add(sliderPanel, BorderLayout.NORTH);
		
		// Do initial layout of rubric
		this.layoutScreen(1.0);
	}

    /**
     * Implement RubricScreen displaySlider method
     * @param display boolean
     */
    public void displaySlider(boolean display)
    {
    	displaySlider = display;
		if (display)
			add(sliderPanel, BorderLayout.NORTH);
		else
			remove(sliderPanel);
		validate();
    }
    
	/**
	 * Layout this screen
	 * @param screenScale double
	 */
	public void layoutScreen(double screenScale)
	{
		// Remove existing pages and redetermine this specification
		this.removeAllPages();
		this.setLayoutSpecification(rubric.getLayoutSpecification());
		// The cast requires the rubric's layout specification to be a RubricLayoutSpecification.
		rubricLayoutSpec = (RubricLayoutSpecification)layoutSpec;
		rubricLayoutSpec.resetLayout();
		
		// Set styles
		StyleContext styleContext = StyleContext.getDefaultStyleContext();
		Style defaultStyle = styleContext.getStyle(StyleContext.DEFAULT_STYLE);
		rubricLayoutSpec.setStyles(styleContext, defaultStyle);
	
		// Layout rubric pages
		boolean pending = true;
		int pageNum = 1;
		// Pages are added until the specification no longer spans pages. pending is read before
		// the span flag is cleared.
		while(pending)
		{
			RubricLayoutPage layoutPage = new RubricLayoutPage(rubric, screenScale, applicationProperties);
			int topMargin = 10;
			// Only the first page has no top margin; later pages start 10 below the previous one.
			if (pageNum == 1)
				topMargin = 0;
			this.addLayoutPage(layoutPage, 10, topMargin);
			pending = rubricLayoutSpec.spansPages();
			rubricLayoutSpec.setPartsSpanPages(false);
			pageNum++;
		}
		
		// Get minimum column widths
		Style headerStyle = styleContext.getStyle("Header Font");
		Font headerFont = styleContext.getFont(headerStyle);
		FontMetrics fontMetrics = styleContext.getFontMetrics(headerFont);
		// The part column can't shrink below its header text plus half a gap.
		int minPartWidth = fontMetrics.stringWidth(RubricLayoutSpecification.PART_STRING) + RubricLayoutSpecification.GAP/2;

		// Set up column widths
		sliders.setWidth(((int)layoutSpec.getImageableWidth() + CustomSliders.KNOB_WIDTH));
		int partWidth = rubricLayoutSpec.getPartColumnWidth();
		// The knob sits half a gap left of the part column's edge, and sliderDeselected adds GAP/2
		// back. With partWidth 120 and GAP 10, the knob is at 115, and releasing it at 115 gives
		// width 120 again.
		sliders.setPosition(PART_COLUMN, (partWidth - RubricLayoutSpecification.GAP/2));
		sliders.setMinimumWidth(PART_COLUMN, minPartWidth);
		if (rubric.getNumRatingColumns() > 0)
		{
			int attributeWidth = ((RubricLayoutSpecification)layoutSpec).getAttributeColumnWidth();
			// The knob is placed one pixel past the attribute column's right edge;
			// sliderDeselected subtracts partWidth + 1 to recover the width.
			sliders.setPosition(ATTRIBUTE_COLUMN, (partWidth + attributeWidth + 1));
			int minAttributeWidth = fontMetrics.stringWidth(RubricLayoutSpecification.ATTRIBUTE_STRING);
			sliders.setMinimumWidth(ATTRIBUTE_COLUMN, minAttributeWidth);
		}
	}
	
    /**
     * Handle a component resize event
     * @param evt ComponentEvent
     */
    public void componentResized(ComponentEvent evt)
    {
    	super.componentResized(evt);

    	// Set alignment between column header and columns
    	columnY = sliderPanel.getHeight();
		// Page 0 must exist. The slider panel is indented so that knob centres line up with the
		// page's left margin.
		RubricLayoutPage page0 = (RubricLayoutPage)getPrintable(0);
		leftMargin = (page0.getX() + (int)layoutSpec.getLeftMargin() - CustomSliders.KNOB_WIDTH/2 + 1);
		sliderPanel.setBorder(BorderFactory.createEmptyBorder(0, leftMargin, 0, 0));
    }
    
    /**
     * Override paint so user can see slider position overlaying column headers
     * @param graphics Graphics
     */
    public void paint(Graphics graphics)
    {
    	super.paint(graphics);
    	// The guide line is drawn only while a knob is held. It runs from the bottom of the slider
    	// panel to the bottom of the screen.
    	if (sliderAdjusting)
    	{
        	Color color = graphics.getColor();
    		graphics.setColor(Color.gray);
    		// The guide line uses the same leftMargin offset as the slider panel border, so it
    		// lines up with the knob.
    		graphics.drawLine((leftMargin + sliderPosition), columnY, (leftMargin + sliderPosition), getHeight());
    		graphics.setColor(color);
    	}
    }
    
	/**
	 * Implement RubricScreen setRubric method
	 * @param rubric Rubric
	 */
	public void setRubric(Rubric rubric)
	{
		// Only stores the rubric. Pages are not laid out again, and their headers pick it up only
		// through setTitle or layoutScreen.
		this.rubric = rubric;
	}

    /**
     * Set rating columns.
     * @param ratingColumnsNumber int
     */
    public void setRatingColumns(int ratingColumnsNumber)
    { 
       	// reset the rubric rating columns
       	int currentColumnsNumber = rubric.getNumRatingColumns();
       	if (currentColumnsNumber > ratingColumnsNumber)
       	{
       		// Columns are removed from the highest index down, so the indexes still to be removed
       		// stay valid.
       		for(int i = currentColumnsNumber-1; i >= ratingColumnsNumber; i--)
       			rubric.removeRatingColumn(i);
       	}
       	else if (currentColumnsNumber < ratingColumnsNumber)
       	{
       		StyleContext sc = StyleContext.getDefaultStyleContext();
       		Style defaultStyle = sc.getStyle(StyleContext.DEFAULT_STYLE);
       		Font columnHeaderDefaultFont = sc.getFont(defaultStyle);
       		FontMetrics fontMetrics = getFontMetrics(columnHeaderDefaultFont);
       		for(int i = currentColumnsNumber; i < ratingColumnsNumber; i++)
       		{
       			// New columns are numbered from 1. With two existing columns, the next one is
       			// "Column3", and its width is its text width plus 8.
       			String columnHeaderName = "Column" + (i+1);
       			int headerWidth = (fontMetrics.stringWidth(columnHeaderName) + 8);
       			RatingColumn levelColumn = new RatingColumn(columnHeaderName, headerWidth);
       			rubric.addRatingColumn(levelColumn);
       		}
       	}
    	
		int sliderColumns = 1;
		if (ratingColumnsNumber > 0)
			sliderColumns = 2;
		// The slider count is fixed when CustomSliders is built, so a change between one and two
		// sliders needs a new instance.
		sliderPanel.remove(sliders);
		sliders = new CustomSliders(sliderColumns, this);
		sliderPanel.add(sliders);
	
    	// Reformat the rubric
   		this.layoutScreen(1.0);
    }
    
    /**
     * Initialize rubric rating column widths
     */
    public void initRubricRatingColumnWidths()
    {
    }
    
    /**
     * Implement RubricScreen setModality method
     */
    public void setModality()
    {
    	// Fix page headers
    	int numPages = getNumberOfPages();
	   	for(int i = 0;  i < numPages; i++)
    	{
    		RubricLayoutPage page = (RubricLayoutPage)getPrintable(i);
    		page.resetHeader();
    	}
    }
    
    /**
     * Set rubric title
     * @param title String
     */
    public void setTitle(String title)
    {
    	// Fix page right headers
    	int numPages = getNumberOfPages();
	   	for(int i = 0;  i < numPages; i++)
    	{
    		RubricLayoutPage page = (RubricLayoutPage)getPrintable(i);
    		// Passing the current rubric lets a rubric swapped in by setRubric reach the page
    		// headers.
    		page.setRubric(rubric);
    		page.resetHeader();
    	}
    }
    
	 /**
	  * Implement CustomSliderListener sliderMoved event
	  * @param index int
	  * @param position int
	  */
	 public void sliderMoved(int index, int position)
	 {
		// Only the position changes here. The guide line appears only once sliderSelected has set
		// sliderAdjusting.
		sliderPosition = position;	
		repaint();
	 }

	 /**
	  * Implement CustomSliderListener sliderSelected event
	  * @param index int
	  * @param position int
	  */
	 public void sliderSelected(int index, int position)
	 {
		sliderAdjusting = true;
		sliderPosition = position;	
		repaint();
	 }

	 /**
	  * Implement CustomSliderListener sliderDeselected event
	  * @param index int
	  * @param position int
	  */
	 public void sliderDeselected(int index, int position)
	 {
		if (index == PART_COLUMN)
		{
			// Set user part column width
			int prevPartColWidth = rubricLayoutSpec.getPartColumnWidth();
			int diff = position - prevPartColWidth - 1;
			rubricLayoutSpec.setUserPartColumnWidth(position + RubricLayoutSpecification.GAP/2);	// inverse of layoutScreen's knob position
		}
		else
		{
			int gap = RubricLayoutSpecification.GAP;
			int partWidth = rubricLayoutSpec.getPartColumnWidth();
			int attributeWidth = (position - partWidth - 1);	// inverse of layoutScreen's knob position
			
			// Redistribute remaining imageable width among rating columns
			int numRatingCol = rubric.getNumRatingColumns();
			// The width left over is shared evenly among rating columns, and integer division
			// drops any remainder. With 500 imageable, part 120 and attribute 80, 300 over 4
			// columns gives 75 each; over 7 columns, 42 each with 6 pixels unused.
			int ratingColWidth = (int)rubricLayoutSpec.getImageableWidth() - partWidth - attributeWidth;
			int newRatingColWidth = ratingColWidth/numRatingCol;
			rubricLayoutSpec.setUserAttributeColumnWidth(attributeWidth);
			rubricLayoutSpec.setRatingColumnWidth(newRatingColWidth);
		}
		// The flag is cleared before the relayout so that no guide line is painted afterwards.
		sliderAdjusting = false;
		layoutScreen(1.0);
	 }

	/**
	 * Implement RubricScreen printScreen method:
	 * Print screen
	 */
	 public void printScreen()
	 {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        // The screen itself supplies the pages to print.
        printJob.setPageable(this);
        // Prints only if the user confirms the dialog. Print failures go to
        // StandardWriter.processError and are not rethrown.
        if (printJob.printDialog())
        {
            try 
            {
            	printJob.print();
            }
			catch(Exception ex)
			{
				StandardWriter.processError("Error printing the rubric.", ex);
			}
        }
	 }
	}
