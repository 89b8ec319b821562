/*
 * Stacks LayoutPage components vertically in a scroll pane. Each page is wrapped in its own
 * centered FlowLayout panel with the caller's padding. The same wrapper structure serves printing
 * through Pageable: the page count is the number of wrappers, and each page's Printable is the
 * LayoutPage inside its wrapper. Every page shares one PageFormat from the current spec. Any
 * resize of the page stack scrolls back to the top.
 */
package zenrilor.layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * This class provides the framework needed to display LayoutPage compatible
 * components.
 */
public class LayoutScreen
        extends JPanel
        implements Pageable, ComponentListener {
    protected Dimension printSize;
    protected LayoutSpecification layoutSpec;
    protected JScrollPane scrollPane;
    protected JPanel layoutPagePanel;

    public LayoutScreen(LayoutSpecification aLayoutSpec) {
        super(new BorderLayout());
        layoutSpec = aLayoutSpec;

        createLayoutPagePanel();

        scrollPane = new JScrollPane(layoutPagePanel);
        add(scrollPane, BorderLayout.CENTER);
    }

    public void setLayoutSpecification(LayoutSpecification layoutSpecification) {
        layoutSpec = layoutSpecification;
    }

    public void addLayoutPage(LayoutPage page, int xPad, int yPad) {
        // Each page takes the spec current at the time it is added. Set a new spec before adding
        // pages, because pages already added keep their old one.
        page.setPageFormat(layoutSpec);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, xPad, yPad));

        panel.add(page);
        layoutPagePanel.add(panel);
        // validate() lays out the newly added wrapper so the scroll pane's extent grows.
        validate();
    }

    public void resetScrollbar() {
        JScrollBar scrollBar = scrollPane.getVerticalScrollBar();

        int min = scrollBar.getMinimum();
        int max = scrollBar.getValue();
        // This moves the vertical scroll bar to its minimum, which is the top of the page stack.
        scrollBar.setValue(scrollBar.getMinimum());
    }
    
    public void removeAllPages() {
    	layoutPagePanel.removeAll();
    }

    protected void setHeader(JComponent comp) {
        // The header sits above the scroll pane, so it stays fixed while the pages scroll.
        add(comp, BorderLayout.NORTH);
    }

    private void createLayoutPagePanel() {

        layoutPagePanel = new JPanel();
        layoutPagePanel.setBackground(Color.blue);

        BoxLayout boxLayout = new BoxLayout(layoutPagePanel, BoxLayout.Y_AXIS);
        layoutPagePanel.setLayout(boxLayout);

        // Adding or removing pages resizes this panel, so the listener scrolls back to the top
        // after each change.
        layoutPagePanel.addComponentListener(this);
    }

    public int getNumberOfPages() {
        return layoutPagePanel.getComponentCount();
    }

    public PageFormat getPageFormat(int pageIndex) {
        // The same format is returned for every index.
        return layoutSpec.getPageFormat();
    }

    public Printable getPrintable(int pageIndex) {
        // This depends on addLayoutPage's structure: every child is a wrapper panel whose first
        // component is the LayoutPage. An index outside the page count throws from getComponent.
        Container cont = (Container) layoutPagePanel.getComponent(pageIndex);
        return (LayoutPage) cont.getComponent(0);
    }

    public void componentResized(ComponentEvent e) {
        resetScrollbar();
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }
}
