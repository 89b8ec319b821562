package zenrilor;

import com.calvetor.ui.dynamic.DynamicModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import zenrilor.layout.RubricLayoutScreen;
import zenrilor.layout.RubricLayoutSpecification;

/**
 * <p>Title: RubricFrame</p>
 * <p>Description: Internal frame on StandardWriter's desktop holding one open
 * rubric and the screen (cover page, edit or layout) that shows it</p>
 */
public class RubricFrame extends JInternalFrame {

	/** Name of the screen shown, one of StandardWriter's screen constants */
	String screenType;

	private StandardWriter writer;
	private Rubric rubric;
	private DynamicModel ratingColumnListModel;
	private RubricScreen screen;

	/**
	 * Constructor
	 * @param writer The application; it listens to this frame's events
	 * @param rubric The rubric shown in this frame
	 * @param ratingColumnListModel Rating column headings for edit screens
	 */
	public RubricFrame(StandardWriter writer, Rubric rubric, DynamicModel ratingColumnListModel) {
		// The flags make the frame resizable, closable, maximizable and iconifiable, in
		// JInternalFrame's argument order.
		super(rubric.getTitle(), true, true, true, true);
		this.writer = writer;
		this.rubric = rubric;
		this.ratingColumnListModel = ratingColumnListModel;

		// closing is left to closeRubric, so that Cancel keeps the frame
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// The writer gets this frame's internal frame events, including the close request that
		// DO_NOTHING_ON_CLOSE leaves unhandled.
		addInternalFrameListener(writer);
		setVisible(true);
	}

	/**
	 * Get the rubric shown in this frame
	 * @return The rubric
	 */
	public Rubric getRubric() {
		return rubric;
	}

	/**
	 * Show a screen in this frame, replacing the current one
	 * @param newScreen Cover page, edit rubric or layout rubric screen
	 */
	public void setScreen(RubricScreen newScreen) {
		Container container = getContentPane();
		if (screen != null) {
			// keep the column widths of an edit screen being left
			screen.initRubricRatingColumnWidths();
			// Every screen must be a Component, or this cast and the add below throw.
			container.remove((Component) screen);
		}
		screen = newScreen;
		// A screen of none of these three types keeps the previous screenType.
		if (screen instanceof SWCoverPage) {
			screenType = StandardWriter.COVER_PAGE_SCREEN;
		} else if (screen instanceof EditRubricScreen) {
			screenType = StandardWriter.EDIT_RUBRIC_SCREEN;
		} else if (screen instanceof RubricLayoutScreen) {
			screenType = StandardWriter.LAYOUT_RUBRIC_SCREEN;
		}
		container.add((Component) screen, BorderLayout.CENTER);
		validate();
		repaint();
	}

	/**
	 * Get the screen shown in this frame
	 * @return The screen
	 */
	public RubricScreen getScreen() {
		return screen;
	}

	/**
	 * Get the name of the screen shown in this frame
	 * @return One of StandardWriter's screen constants
	 */
	public String screenType() {
		return screenType;
	}

	/**
	 * Set the frame caption only; the rubric keeps its title
	 * @param title The caption
	 */
	public void setFrameTitle(String title) {
		super.setTitle(title);
	}

	/**
	 * Rename the rubric and show the new title in the screen, the caption and
	 * the Rubrics menu
	 * @param title The new rubric title
	 */
	public void setTitle(String title) {
		// The menu entry is removed while the rubric still has its old title and added back once
		// it has the new one.
		writer.removeRubricFromMenu(rubric);
		rubric.setTitle(title);
		screen.setTitle(title);
		writer.addRubricToMenu(rubric);
		// super.setTitle changes only the caption; calling this.setTitle here would recurse
		// without end.
		super.setTitle(getCaption());
	}

	/**
	 * Show another rubric in this frame (a rubric saved under a new title)
	 * @param newRubric The rubric
	 */
	public void setRubric(Rubric newRubric) {
		writer.removeRubricFromMenu(rubric);
		rubric = newRubric;
		// Reference comparison works because setScreen only ever assigns these same constants.
		if (screenType == StandardWriter.EDIT_RUBRIC_SCREEN) {
			// the edit screen's tables hold the old rubric: build a new screen
			setScreen(new EditRubricScreen(writer, rubric, ratingColumnListModel,
					writer.getRubricScreens().getWidth()));
		} else {
			// Cover page and layout screens take the new rubric in place and are laid out again.
			screen.setRubric(rubric);
			layoutScreen();
		}
		writer.addRubricToMenu(rubric);
		super.setTitle(getCaption());
	}

	/**
	 * Close the rubric, asking first to save it if it was changed
	 * @return false if the user cancelled and the frame stays open
	 */
	public boolean closeRubric() {
		// An unchanged rubric closes without asking.
		if (rubric.isEdited()) {
			String message = "The rubric \"" + rubric.getTitle() + "\" has been changed.\nDo you wish to save the changes?";
			int result = JOptionPane.showConfirmDialog(this, message, "Close Rubric",
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				if (!saveRubric()) {
					return false;
				}
			} else if (result != JOptionPane.NO_OPTION) {
				return false;
			}
		}
		// Reached only once the rubric was saved or the user chose not to save it.
		writer.removeRubricFrame(this);
		return true;
	}

	/**
	 * Save the rubric; a rubric never saved asks for its title first
	 * @return false if the save dialog was cancelled
	 */
	public boolean saveRubric() {
		// A rubric never saved has no title or file yet, so saving goes through the save dialog.
		if (rubric.status() == Rubric.NEW) {
			return saveRubricAs();
		}
		save();
		return true;
	}

	/**
	 * Ask for the title and modality, then save the rubric
	 * @return false if the save dialog was cancelled
	 */
	public boolean saveRubricAs() {
		int result = SaveRubricDialog.showSaveDialog(rubric, this,
				writer.getRubricManager(), writer.getSpellChecker());
		return result == SaveRubricDialog.OK_OPTION;
	}

	/**
	 * Write the rubric to its file
	 */
	public void save() {
		// Column widths are copied from the screen into the rubric first, so that the file holds
		// them.
		screen.initRubricRatingColumnWidths();
		rubric.saveRubric();
	}

	/**
	 * Tell whether a rubric saved under a new title becomes a new rubric
	 * @param rubric The rubric being saved
	 * @param path Not used (callers pass null)
	 * @param newTitle The title it is saved under
	 * @return true if the title changed
	 */
	public static boolean rubricChanged(Rubric rubric, String path, String newTitle) {
		// The comparison is case sensitive, so "Essay" saved as "essay" counts as a change.
		return !newTitle.equals(rubric.getTitle());
	}

	/**
	 * Show the rubric's modality in the screen
	 */
	public void setModality() {
		screen.setModality();
	}

	/**
	 * Set the font family of a rubric component
	 * @param component One of RubricLayoutSpecification.FONT_TYPE_STRINGS
	 * @param family The font family
	 */
	public void setFontFamily(String component, String family) {
		RubricLayoutSpecification spec = rubric.getLayoutSpecification();
		// Each font setter marks the rubric edited and lays the screen out again so the change
		// shows at once.
		spec.setFontFamily(RubricLayoutSpecification.getFontType(component), family);
		rubric.setEdited();
		layoutScreen();
	}

	/**
	 * Set the font size of a rubric component
	 * @param component One of RubricLayoutSpecification.FONT_TYPE_STRINGS
	 * @param size The font size
	 */
	public void setFontSize(String component, int size) {
		RubricLayoutSpecification spec = rubric.getLayoutSpecification();
		spec.setFontSize(RubricLayoutSpecification.getFontType(component), size);
		rubric.setEdited();
		layoutScreen();
	}

	/**
	 * Set or clear bold for a rubric component
	 * @param component One of RubricLayoutSpecification.FONT_TYPE_STRINGS
	 * @param bold true for bold
	 */
	public void setBold(String component, boolean bold) {
		RubricLayoutSpecification spec = rubric.getLayoutSpecification();
		spec.setBold(RubricLayoutSpecification.getFontType(component), bold);
		rubric.setEdited();
		layoutScreen();
	}

	/**
	 * Set or clear italic for a rubric component
	 * @param component One of RubricLayoutSpecification.FONT_TYPE_STRINGS
	 * @param italic true for italic
	 */
	public void setItalic(String component, boolean italic) {
		RubricLayoutSpecification spec = rubric.getLayoutSpecification();
		spec.setItalic(RubricLayoutSpecification.getFontType(component), italic);
		rubric.setEdited();
		layoutScreen();
	}

	/**
	 * Set the font color of a rubric component
	 * @param component One of RubricLayoutSpecification.FONT_TYPE_STRINGS
	 * @param color The font color
	 */
	public void setFontColor(String component, Color color) {
		RubricLayoutSpecification spec = rubric.getLayoutSpecification();
		spec.setFontColor(RubricLayoutSpecification.getFontType(component), color);
		rubric.setEdited();
		layoutScreen();
	}

	/**
	 * Set the attribute bullet
	 * @param bullet The bullet
	 */
	public void setBullet(Bullet bullet) {
		rubric.getLayoutSpecification().setBullet(bullet);
		rubric.setEdited();
		layoutScreen();
	}

	/**
	 * Set the number of rating columns; the screen adds or removes the
	 * rubric's rating columns
	 * @param numColumns The number of rating columns
	 */
	public void setRatingColumns(int numColumns) {
		// The screen changes the rubric's columns itself, and no new layout is done here.
		screen.setRatingColumns(numColumns);
		rubric.setEdited();
	}

	/**
	 * Lay the screen out again from the rubric's layout specification
	 */
	public void layoutScreen() {
		screen.layoutScreen(1.0);
		validate();
		repaint();
	}

	/**
	 * Print the screen (only the layout screen prints)
	 */
	public void printScreen() {
		screen.printScreen();
	}

	/**
	 * The caption StandardWriter gives a rubric: its title, with its path when
	 * it lies outside the rubric directory
	 */
	private String getCaption() {
		String path = rubric.getPath();
		// The path is joined to the title as is, so the path "D:/other/" and the title "Essay"
		// give "D:/other/Essay".
		if (!StandardWriter.RUBRIC_DIR.equalsIgnoreCase(path)) {
			return path + rubric.getTitle();
		}
		return rubric.getTitle();
	}
}
