package com.calvetor.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A row of tabs above a panel of cards.  The tabs only select: the owner
 * shows the card that belongs to a tab itself, through the card layout it
 * gives the panel.  Clicks on a tab reach mouseClicked, which a subclass
 * overrides to switch its cards.
 */
public class CustomTabs extends JPanel implements MouseListener {

	/**
	 * The panel holding the cards.
	 */
	protected JPanel componentPanel;

	private JPanel tabPanel;
	private Vector tabs;
	private int selectedIndex;

	/**
	 * Creates an empty tab strip and card panel; the first tab is selected.
	 */
	public CustomTabs() {
		super(new BorderLayout());
		tabs = new Vector();
		selectedIndex = 0;
		tabPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
		componentPanel = new JPanel();
		add(tabPanel, BorderLayout.NORTH);
		add(componentPanel, BorderLayout.CENTER);
	}

	/**
	 * Sets the layout of the card panel.
	 * @param layout the card layout
	 */
	public void setComponentLayout(CardLayout layout) {
		componentPanel.setLayout(layout);
	}

	/**
	 * Adds a card to the card panel.
	 * @param component the card
	 * @param name the name the card layout knows it by
	 */
	public void addComponentPanelComp(Component component, String name) {
		componentPanel.add(component, name);
	}

	/**
	 * Returns the panel holding the cards.
	 * @return the card panel
	 */
	public JPanel getComponentPanel() {
		return componentPanel;
	}

	/**
	 * Adds a tab at the end of the strip.
	 * @param title the title of the tab
	 */
	public void addTab(String title) {
		CustomTab tab = new CustomTab(title);
		tab.addMouseListener(this);
		tab.setSelected(tabs.size() == selectedIndex);
		tabs.addElement(tab);
		tabPanel.add(tab);
		tabPanel.revalidate();
	}

	/**
	 * Returns the position of a tab in the strip.
	 * @param tab the tab
	 * @return its index, or -1 when it is not in the strip
	 */
	public int getIndex(CustomTab tab) {
		return tabs.indexOf(tab);
	}

	/**
	 * Enables or disables a tab.
	 * @param index the tab
	 * @param enabled false to grey the tab out
	 */
	public void setEnabledAt(int index, boolean enabled) {
		((CustomTab)tabs.elementAt(index)).setEnabled(enabled);
	}

	/**
	 * Highlights a tab as the selected one.  It does not switch cards.
	 * @param index the tab
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		for (int i = 0; i < tabs.size(); i++) {
			((CustomTab)tabs.elementAt(i)).setSelected(i == index);
		}
	}

	/**
	 * Returns the index of the selected tab.
	 * @return the selected index
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Selects an enabled tab that is clicked.
	 * @param e the mouse event, whose component is the tab
	 */
	public void mouseClicked(MouseEvent e) {
		CustomTab tab = (CustomTab)e.getComponent();
		if (tab.isEnabled()) {
			setSelectedIndex(getIndex(tab));
		}
	}

	/**
	 * Not used.
	 */
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Not used.
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Not used.
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Not used.
	 */
	public void mouseExited(MouseEvent e) {
	}
}
