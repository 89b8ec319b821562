/*
 * Wraps a PageFormat holding paper size, imageable area and orientation, and persists it as seven
 * named attributes. It can be built from an orientation with 0.6-inch margins on default paper,
 * read back from an attribute stream, or copied. The margin and imageable-size getters are what
 * LayoutPage uses to size and pad its pages. The one-point shifts in the horizontal getters make
 * those pieces add up to the page width minus 1.
 */
package zenrilor.layout;

import com.calvetor.io.AttributeData;
import com.calvetor.io.AttributeDataInputStream;
import com.calvetor.io.AttributeDataOutputStream;
import com.calvetor.persistence.PersistentObject;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.IOException;

import javax.print.PrintService;

import zenrilor.StandardWriter;

public class LayoutSpecification
        extends PersistentObject {
    private static double DEFAULT_MARGIN = 0.6; // in inches

    /**
     * PageFormat units are 1/72 inch, so the margin is 0.6 × 72 = 43.2 points.
     */
    private static double MARGIN = DEFAULT_MARGIN * 72;
    PageFormat pageFormat;

    /**
     * On a default 612 × 792 Paper, the imageable area becomes 525.6 × 705.6, starting at 43.2,
     * 43.2.
     */
    public LayoutSpecification(int orientation) {
        Paper paper = new Paper();
        double width, height;
        width = paper.getWidth() - (2 * MARGIN);
        height = paper.getHeight() - (2 * MARGIN);
        paper.setImageableArea(MARGIN, MARGIN, width, height);
        pageFormat = new PageFormat();
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(orientation);

        PrinterJob job = PrinterJob.getPrinterJob();
        PrintService service = job.getPrintService();

        // The format is adjusted to the printer's capabilities only when a print service exists.
        // Otherwise the unvalidated format is kept.
        if (service != null) {
            pageFormat = job.validatePage(pageFormat);
        }
    }

    public LayoutSpecification(AttributeDataInputStream reader) {
        // Stored attributes are applied onto a default PageFormat. Any attribute that is not read,
        // including after an IOException, keeps its default value.
        pageFormat = new PageFormat();

        try {
            readAttributes(reader);
        } catch (IOException e) {
            StandardWriter.processError("Error reading layout spec.", e);
        }
    }

    public LayoutSpecification(LayoutSpecification copy) {
        // The copy shares the same PageFormat object, so changing that format through either
        // instance affects both.
        pageFormat = copy.getPageFormat();
    }

    /**
     * Each attribute changes one Paper value. PageFormat.getPaper returns a copy, so every branch
     * sets the paper back. Unknown names are ignored.
     */
    protected void processAttribute(AttributeData data,
                                    AttributeDataInputStream inStream) {
        String name = data.getAttributeName();

        if (name.equals("LAYOUT_SPEC_WIDTH")) {
            Paper paper = pageFormat.getPaper();
            double value = data.getDoubleValue();
            paper.setSize(value, paper.getHeight());
            pageFormat.setPaper(paper);
        } else if (name.equals("LAYOUT_SPEC_HEIGHT")) {
            Paper paper = pageFormat.getPaper();
            double value = data.getDoubleValue();
            paper.setSize(paper.getWidth(), value);
            pageFormat.setPaper(paper);
        } else if (name.equals("LAYOUT_SPEC_IMAGEABLE_X")) {
            Paper paper = pageFormat.getPaper();
            double value = data.getDoubleValue();
            paper.setImageableArea(value, paper.getImageableY(),
                    paper.getImageableWidth(),
                    paper.getImageableHeight());
            pageFormat.setPaper(paper);
        } else if (name.equals("LAYOUT_SPEC_IMAGEABLE_Y")) {
            Paper paper = pageFormat.getPaper();
            double value = data.getDoubleValue();
            paper.setImageableArea(paper.getImageableX(), value,
                    paper.getImageableWidth(),
                    paper.getImageableHeight());
            pageFormat.setPaper(paper);
        } else if (name.equals("LAYOUT_SPEC_IMAGEABLE_WIDTH")) {
            Paper paper = pageFormat.getPaper();
            double value = data.getDoubleValue();
            paper.setImageableArea(paper.getImageableX(),
                    paper.getImageableY(),
                    value, paper.getImageableHeight());
            pageFormat.setPaper(paper);
        } else if (name.equals("LAYOUT_SPEC_IMAGEABLE_HEIGHT")) {
            Paper paper = pageFormat.getPaper();
            double value = data.getDoubleValue();
            paper.setImageableArea(paper.getImageableX(),
                    paper.getImageableY(),
                    paper.getImageableWidth(), value);
            pageFormat.setPaper(paper);
        } else if (name.equals("LAYOUT_SPEC_ORIENTATION")) {
            // Paper values are stored in unrotated form, so applying orientation separately
            // reproduces the original format.
            int value = data.getIntegerValue();
            pageFormat.setOrientation(value);
        }
    }

    protected void writeAttributes(AttributeDataOutputStream writer) {
        // The count written first must match the seven attributes written below.
        final int numberOfAttributes = 7;

        try {
            writer.writeInt(numberOfAttributes);

            AttributeData data = new AttributeData();
            // Values are read from the Paper rather than the PageFormat, so they are unaffected by
            // orientation and match what processAttribute rebuilds.
            Paper paper = pageFormat.getPaper();
            data.setAttribute("LAYOUT_SPEC_WIDTH", paper.getWidth());
            writer.writeAttribute(data);
            data.setAttribute("LAYOUT_SPEC_HEIGHT", paper.getHeight());
            writer.writeAttribute(data);
            data.setAttribute("LAYOUT_SPEC_IMAGEABLE_X", paper.getImageableX());
            writer.writeAttribute(data);
            data.setAttribute("LAYOUT_SPEC_IMAGEABLE_Y", paper.getImageableY());
            writer.writeAttribute(data);
            data.setAttribute("LAYOUT_SPEC_IMAGEABLE_WIDTH", paper.getImageableWidth());
            writer.writeAttribute(data);
            data.setAttribute("LAYOUT_SPEC_IMAGEABLE_HEIGHT", paper.getImageableHeight());
            writer.writeAttribute(data);
            data.setAttribute("LAYOUT_SPEC_ORIENTATION", pageFormat.getOrientation());
            writer.writeAttribute(data);
        } catch (IOException e) {
            StandardWriter.processError("Error saving layout spec.", e);
        }
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageFormat format) {
        pageFormat = format;
    }

    /**
     * With the default spec, this is 43.2 + 1 = 44.2.
     */
    public double getLeftMargin() {
        return (pageFormat.getImageableX() + 1);
    }

    public double getTopMargin() {
        return (pageFormat.getImageableY());
    }

    /**
     * Default example: 612 − 525.6 − 43.2 − 1 = 42.2.
     */
    public double getRightMargin() {
        double margin = pageFormat.getWidth()
                - pageFormat.getImageableWidth()
                - pageFormat.getImageableX()
                - 1;

        return margin;
    }

    public double getBottomMargin() {
        double margin = pageFormat.getHeight()
                - pageFormat.getImageableHeight()
                - pageFormat.getImageableY();

        return margin;
    }

    public double getImageableWidth() {
        // Default example: 525.6 − 1 = 524.6. Summed with 44.2 and 42.2, that gives 611.
        return (pageFormat.getImageableWidth() - 1);
    }

    public double getImageableHeight() {
        return (pageFormat.getImageableHeight());
    }

    public void save(AttributeDataOutputStream out) {
        writeAttributes(out);
    }
}
