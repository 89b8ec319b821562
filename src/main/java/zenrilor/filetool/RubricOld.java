package zenrilor.filetool;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import zenrilor.Part;

   /**
    * <p>This class represents the the file structure of a rubric file. It
    * stores the contents of a rubric and the parts being graded.
    */
public class RubricOld extends Observable
   {
   /**
    * Name of the file used to log errors encountered in use.
    */
   private static final String logfile = "standardwriter.log";
   /**
    * Handles error messages to the user.
    */
   private JOptionPane message1 = new JOptionPane();
   /**
    * The title of this rubric
    */
   private String title = null;
   /**
    * The description of this rubric.
    */
   private String description = null;
   /**
    * The target rating for this rubric.
    */
   private String rating = null;
   /**
    * The authors that created this rubric.
    */
   private String authors = null;
   /**
    * The level of this rubric.
    */
   private Integer level = new Integer(0);
   /**
    * The modes of writing.
    */
   private Vector modes = new Vector();
   /**
    * Boolean to indicate that this rubric's parts are all standard parts.
    */
   private boolean standardRubric = false;
   /**
    * Parts of this rubric
    */
   private Vector parts = new Vector();
   /**
    * This flag is set to true when a property is set or its part list is
    * changed and set to false when this rubric is written to the file or when
    * it is first read in from a file.
    */
   private boolean updated = false;
   /**
    * The state of this object's save status
    */
   private String state = null;

   /**
    * Defines an empty rubric.
    */
   public RubricOld()
      {
      }

   /**
    * Copies the rubric parameters and parts list.
    *
    * @param rubric RubricOld the rubric being copied.
    */
   public RubricOld(RubricOld rubric)
      {
      // Use this rubric title
      title = rubric.getTitle();

      // copy the modes
      Enumeration e = rubric.getModes();
      // Each mode goes through addMode, which also sets updated and notifies observers; a new
      // object has no observers yet, so nothing is notified.
      while (e.hasMoreElements())
         addMode((String)e.nextElement());

      // copy the parts
      Enumeration f = rubric.getParts();
      while (f.hasMoreElements())
         {
         // Every element of the source part list must be a PartOld, or this cast throws
         // ClassCastException.
         PartOld part = (PartOld)f.nextElement();
         // Each part is copied and re-parented to this rubric, so editing the copy's parts leaves
         // the source rubric's parts as they are.
         PartOld newpart = new PartOld(part);
         newpart.setParent(this);
         // Parts are appended directly instead of through addPart, so duplicates in the source are
         // kept as they are.
         parts.addElement(newpart);
         }
      authors = rubric.getAuthors();
      description = rubric.getDescription();
      // A new Integer is built from the int value instead of sharing the source's wrapper.
      level = new Integer(rubric.getLevel());
      rating = rubric.getRating();
      state = rubric.getState();
      standardRubric = rubric.isStandardRubric();
      // A copy counts as unsaved until saveRubric writes it.
      updated = true;
      }

   /**
    * Creates a rubric object using the rubric title and the current rubric
    * file. It is selected by the title and read into this Rubric object.
    *
    * @param rubricName String the title of the rubric entry.
    * @param rubricFile RubricFileOld the file containing the rubric and other
    * rubrics.
    * @throws IOException If a read error
    */
   public RubricOld(String rubricName, RubricFileOld rubricFile)
      throws IOException
      {
      RubricFileOld readfile = null;
      try
         {
         // The file fills this object through its setters, and those setters set the updated flag
         // as they go.
         rubricFile.readRubric(rubricName, this);
         }
      catch (IOException io)
         {
         // A failure while logging is swallowed so that the caller still receives the original
         // read error.
         try
            {
            logError(io, io.getMessage());
            }
         catch (Exception io2)
            {
            // don't do anything
            }
         throw io;
         }
      // mark this as a new object in that it has not been updated.
      finally
         {
         // This runs after success and after failure, so the flag set by the setters during the
         // read is always cleared.
         updated = false;
         }
      }

   /**
    * Writes the rubric to a new or existing Rubric file.
    *
    * @param rubricFile RubricFileOld the rubric file to write the rubric to.
    */
   public void saveRubric(RubricFileOld rubricFile) throws Exception
      {
      // When the write fails, the throw skips the reset below, so updated stays true and the
      // rubric still reads as unsaved.
      try
         {
         rubricFile.writeRubric(this);
         }
      catch (Exception io)
         {
         // The same text goes to the log file and to the dialog shown to the user.
         String message = new String("Could not save Rubric - try again");
         // If logging itself throws, that exception escapes and the dialog and the "Rubric save
         // failed" exception are skipped.
         logError(io, message);
         showError(message);
         throw new Exception("Rubric save failed");
         }
      // mark this updated flag as false since it has just been saved
      updated = false;
      }

   /**
    * Sets the save state of the rubric
    *
    * @param state String the save state of this object
    */
   public void setState(String state)
      {
      // A state change marks the rubric unsaved but sends no observer notification.
      this.state = state;
      updated = true;
      }

   /**
    * Gets the save state of the rubric.
    *
    * @return String the save state of this object
    */
   public String getState()
      {
      return state;
      }

   /**
    * Sets the title of this rubric.
    *
    * @param title String the title of this rubric.
    */
   public void setTitle(String title)
      {
      this.title = title;
      // indicate update to change
      updated = true;
      // Observable ignores notifyObservers unless setChanged is called first; the argument tells
      // observers which property changed.
      setChanged();
      notifyObservers("title");
      }

   /**
    * Gets the title of this rubric.
    *
    * @return String the title of this rubric.
    */
   public String getTitle()
      {
      return title;
      }

   /**
    * Sets the description of this rubric.
    *
    * @param description String the description of this rubric.
    */
   public void setDescription(String description)
      {
      this.description = description;
      // indicate update to change
      updated = true;
      }

   /**
    * Gets the description of this rubric.
    *
    * @return String the description of this rubric.
    */
   public String getDescription()
      {
      return description;
      }

   /**
    * Sets the rating of this rubric.
    *
    * @param rating String the rating of this rubric.
    */
   public void setRating(String rating)
      {
      this.rating = rating;
      // indicate update to change
      updated = true;
      }

   /**
    * Gets the rating of this rubric.
    *
    * @return String the rating of this rubric.
    */
   public String getRating()
      {
      return rating;
      }

   /**
    * Sets the name of the authors for this rubric.
    *
    * @param authors String names of the rubric authors.
    */
   public void setAuthors(String authors)
      {
      this.authors = authors;
      // indicate update to change
      updated = true;
      }

   /**
    * Gets the name of the authors for this rubric.
    *
    * @return String the name of the authors for this rubric.
    */
   public String getAuthors()
      {
      return authors;
      }

   /**
    * Sets the level of this rubric.
    *
    * @param level int the level of this rubric.
    */
   public void setLevel(int level)
      {
      this.level = new Integer(level);
      // indicate update to change
      updated = true;
      }

   /**
    * Gets the level of this rubric.
    *
    * @return int the level of this rubric.
    */
   public int getLevel()
      {
      return level.intValue();
      }

   /**
    * Adds the mode to this rubric's mode list.
    *
    * @param mode String the mode being added.
    */
   public void addMode(String mode)
      {
      // Add this to the end of vector.
      modes.addElement(mode);
      // indicate update to change
      updated = true;
      setChanged();
      notifyObservers("mode");
      }

   /**
    * Deletes the mode from this rubric's mode list.
    *
    * @param mode String the mode being deleted.
    */
   public void deleteMode(String mode)
      {
      // Delete this element from the list
      modes.removeElement(mode);
      // indicate update to change
      updated = true;
      setChanged();
      notifyObservers("mode");
      }

   /**
    * Clears the mode list.
    */
   public void clearModes()
      {
      modes.removeAllElements();
      }

   /**
    * Determines if the mode list contains a mode
    *
    * @param mode String the mode being compared.
    * @return boolean true if the mode is in the mode list.
    */
   public boolean isMode(String mode)
      {
      // Matching uses String.equals, so case must agree.
      return modes.contains(mode);
      }

   /**
    * Gets the mode list as an enumeration.
    *
    * @return Enumeration the mode list as an enumeration.
    */
   public Enumeration getModes()
      {
      // The enumeration reads the live mode vector instead of a snapshot.
      return modes.elements();
      }

   /**
    * Gets the number of modes in this rubric.
    *
    * @return int the number of modes in this rubric.
    */
   public int getModeQuantity()
      {
      return modes.size();
      }

   /**
    * Adds a PartOld object to a rubric object, if not already there.
    *
    * @param part The PartOld object
    */
   public void addPart(PartOld part)
      {
      // Membership uses equals, so an equal part is not added twice, but it is still re-parented
      // and the rubric is still marked updated.
      if (!parts.contains(part))
         parts.addElement(part);
      part.setParent(this);
      updated = true;
      }

   /**
    * Adds a part object to a rubric object at the index specified, if not
    * already there.
    *
    * @param part The PartOld object
    * @param index The index the part is inserted at
    */
   public void insertPart(PartOld part, int index)
      {
      // When the part is absent, index must be between 0 and the part count, or insertElementAt
      // throws; when it is present, nothing is inserted and index is not checked.
      if (!parts.contains(part))
         parts.insertElementAt(part, index);
      part.setParent(this);
      // indicate update to change
      updated = true;
      }

   /**
    * Updates a element in the part list by setting the current part
    * to the specified index
    *
    * @param part The PartOld object
    * @param index The index of the element being replaced
    */
   public void setPart(PartOld part, int index)
      {
      // Index must be below the part count; the replaced part keeps its parent, and no duplicate
      // check is made, so one part can end up twice.
      parts.setElementAt(part, index);
      part.setParent(this);
      // indicate update to change
      updated = true;
      }

   /**
    * Deletes a part object from a rubric object.
    *
    * @param part The part object
    */
   public void deletePart(Part part)
      {
      // remove it from the list of parts
      parts.removeElement(part);
      // indicate update to change
      updated = true;
      }

   /**
    * Gets the part at the specified index.
    *
    * @param index the index of the part being returned.
    * @return Part the part object at the specified index.
    */
   public Part getPart(int index)
      {
      return (Part)parts.elementAt(index);
      }

   /**
    * Gets the part index of the specified part.
    *
    * @param part the part being located.
    * @return int the index of the part object or -1 if it is not in list.
    */
   public int getPartIndex(Part part)
      {
      // Vector.indexOf compares with equals and gives -1 when the part is absent.
      int index = parts.indexOf(part);
      return index;
      }

   /**
    * Gets an enumeration of the parts that make up this rubric.
    *
    * @return Enumeration the parts of this rubric as an enumeration.
    */
   public Enumeration getParts()
      {
      return parts.elements();
      }

   /**
    * Gets the parts vector.
    *
    * @return Vector the parts of this rubric.
    */
   public Vector getPartsVector()
      {
      // This is the internal vector; changes made through it do not set the updated flag.
      return parts;
      }

   /**
    * Gets the number of parts in this rubric.
    *
    * @return int the number of parts in this rubric.
    */
   public int getPartQuantity()
      {
      return parts.size();
      }

   /**
    * Set the partlist.
    *
    * @param newparts The parts list of this rubric.
    */
   public void setParts(Vector newparts)
      {
      // The given vector is adopted as is, not copied, and its parts are not re-parented to this
      // rubric.
      parts = newparts;
      // indicate update to change
      updated = true;
      }

   /**
    * Determines if this rubric is standard or not.
    *
    * @return boolean true if all parts are standard parts.
    */
   public boolean isStandardRubric()
      {
      return standardRubric;
      }

   /**
    * Sets this rubric to standard or not.
    *
    * @param standardRubric boolean true if the rubric if entirely standard.
    */
   protected void setStandardRubric(boolean standardRubric)
      {
      // The flag is stored as given; the parts are not checked against it.
      this.standardRubric = standardRubric;
      // indicate update to change
      updated = true;
      }

   /**
    * Outputs the rubric to a string.
    *
    * @return String the string representation of the Rubric.
    */
   public String toString()
      {
      // A rubric with no title yet gives null here.
      return title;
      }

   /**
    * Sets whether this rubric has changed and needs to be saved.
    *
    * @param updated boolean true if the rubric has changed
    */
   public void setUpdated(boolean updated)
      {
      this.updated = updated;
      }

   /**
    * Gets whether this rubric has parts that have changed and need to be
    * saved.
    *
    * @return boolean true if the part list has changed
    */
   public boolean isUpdated()
      {
      return updated;
      }

   /**
    * Shows the error to the user.
    *
    * @param message String the message describing the error.
    */
   private void showError(String message)
      {
      // A fresh frame that is never shown serves only as the dialog's parent; the dialog is modal
      // and blocks until the user dismisses it.
      JFrame frame = new JFrame();
      // forward the error to a message box to the user.
      message1.showMessageDialog(frame.getContentPane(),
         message, "Error", JOptionPane.ERROR_MESSAGE);
      }

   /**
    * Logs the error to the log file.
    */
   private void logError(Exception error, String message) throws Exception
      {
      // Log the error to a file for analysis.
      PrintWriter output = new PrintWriter(
         new BufferedWriter(new FileWriter(logfile, true)));
      // Each entry is appended to a file in the working directory as bracketed section headers,
      // each followed by its value; the class section always reads Rubric.
      output.println("[timestamp]");
      Date date = new Date();
      output.println(date.toString());
      output.println("[class]");
      output.println("Rubric");
      output.println("[message]");
      output.println(message);
      output.println("[stacktrace]");
      error.printStackTrace(output);
      output.println();
      // Closing flushes the buffered entry to disk.
      output.close();
      }

   /**
    * Logs the error to the log file.
    */
   private void logError(Exception error) throws Exception
      {
      // Log the error to a file for analysis.
      PrintWriter output = new PrintWriter(
         new BufferedWriter(new FileWriter(logfile, true)));
      // This overload writes the same entry without a message section.
      output.println("[timestamp]");
      Date date = new Date();
      output.println(date.toString());
      output.println("[class]");
      output.println("Rubric");
      output.println("[stacktrace]");
      error.printStackTrace(output);
      output.println();
      output.close();
      }

   /**
    * Logs the error to the log file.
    */
   private void logError(String message) throws Exception
      {
      // Log the error to a file for analysis.
      PrintWriter output = new PrintWriter(
         new BufferedWriter(new FileWriter(logfile, true)));
      // This overload writes the same entry without a stack trace section.
      output.println("[timestamp]");
      Date date = new Date();
      output.println(date.toString());
      output.println("[class]");
      output.println("Rubric");
      output.println("[message]");
      output.println(message);
      output.println();
      output.close();
      }
   }
