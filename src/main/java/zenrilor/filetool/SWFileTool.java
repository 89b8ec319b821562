/*
 * Converts rubric and part data from an old record-based format into Product, Rubric and Part
 * objects, and saves or reloads them. readOldRubricFile walks the old rubric file's record index,
 * builds a RubricOld per record and uses checkMode to pass it to readOldProduct (standard) or
 * readOldRubric (non-standard); both drop the result into the products bucket for its first
 * modality. writeProducts and writeRubrics save those buckets, and readProducts refills them from
 * a product file. A parallel path fills the parts buckets through readOldParts and the two process
 * methods, and writeParts saves them. The constructor only allocates the bucket arrays, so
 * readOldRubricFile or readProducts must run before anything that adds to or reads products.
 */
package zenrilor.filetool;

import com.calvetor.io.NonSequentialFile.NonSequentialFileRecord;
import com.calvetor.util.SortedVector;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.UIManager;

import zenrilor.Attribute;
import zenrilor.Part;
import zenrilor.PartFile;
import zenrilor.Product;
import zenrilor.ProductFile;
import zenrilor.Rubric;
import zenrilor.RubricFilenameFilter;
import zenrilor.RubricManager;
import zenrilor.layout.RubricLayoutSpecification;

public class SWFileTool {

  /**
   * Bucket indices into products; readOldProduct and readOldRubric map the lowercase modality
   * names "oral", "written", "kinesthetic" and "visual" onto them.
   */
  public static int ORAL = 0;
  public static int WRITTEN = 1;
  public static int KINESTHETIC = 2;
  public static int VISUAL = 3;

  /**
   * Values for the mode argument of readOldRubricFile, interpreted by checkMode.
   */
  public static int READ_RUBRICS = 0;
  public static int READ_PRODUCTS = 1;
  public static int READ_ALL = 2;

  /**
   * None of these is set by the constructor; INSTALL_DIR and DATA_FILE_DIR are joined to file
   * names with no separator in between.
   */
  public String INSTALL_DIR;
  public String DATA_FILE_DIR;
  public String RUBRIC_DIR;

  private RubricFileOld oldRubricFile;
  private PartFile partFile;
  /**
   * Sorted buckets of Product and Rubric objects per rubric modality, and of Part objects per part
   * modality; the array slots stay null until a read method creates the vectors.
   */
  private SortedVector products[];
  private SortedVector parts[];

  private RubricLayoutSpecification layoutSpec;

  public SWFileTool(String rubricDir, RubricLayoutSpecification layoutSpec)	{
    RUBRIC_DIR = rubricDir;
    this.layoutSpec = layoutSpec;
    products = new SortedVector[RubricManager.RUBRIC_MODALITY_NUMBER];
    parts = new SortedVector[RubricManager.PART_MODALITY_NUMBER];
  }

  /**
   * Any failure opening the old file ends the process. The buckets are recreated here, so a second
   * call discards what an earlier read collected.
   */
  public void readOldRubricFile (String filename, int mode)	{

    try	{
      oldRubricFile = new RubricFileOld(filename, "r");
    }
    catch (Exception io)	{
      System.out.println("Error reading Rubrics!");
      System.exit(0);
    }

    for (int i = 0; i < RubricManager.RUBRIC_MODALITY_NUMBER; i++)	{
      products[i] = new SortedVector(SortedVector.ASCENDING);
    }

    Iterator rubrics = oldRubricFile.getIndex();
    NonSequentialFileRecord record;
    String title;

    // One index record per old rubric; its record name is the title used to load that rubric.
    while (rubrics.hasNext())	{
      record = (NonSequentialFileRecord)rubrics.next();
      title = record.getRecordName();
      RubricOld rubric = null;
      PartOld partOld;

      // A record that fails with IOException is reported and skipped without touching the buckets,
      // so one bad rubric does not stop the conversion.
      try	{
        rubric = new RubricOld(title, oldRubricFile);
        Vector parts = rubric.getPartsVector();
        int size = parts.size();
        for (int i = 0; i < size; i++)	{
          partOld = (PartOld) parts.elementAt(i);
        }
        System.out.println("");
      }
      catch (IOException io)	{
        System.out.println("Problem reading Rubric: [" + title + "] ");
        continue;
      }

      // Rubrics that the mode excludes are read but dropped.
      if (checkMode(rubric.isStandardRubric(), mode))	{
        if (rubric.isStandardRubric())	{
          readOldProduct(rubric);
        }
        else	{
          readOldRubric(rubric);
        }
      }
    }//while (rubrics)

    // Errors on close are ignored because every rubric has already been processed at this point.
    try	{
      oldRubricFile.close();
    }
    catch (IOException e)	{
    }
  }

  /**
   * Only the first mode is used. For example, a rubric with modes "written" then "visual" lands
   * only in products[WRITTEN]. A name outside the four handled ones still gets its modality set,
   * but the product is not stored.
   */
  public void readOldProduct(RubricOld rubric)	{

    Product product = new Product();
    product.setTitle(rubric.getTitle());
    product.setDescription(rubric.getDescription());

    // With no modes there is no bucket to pick, so the product is reported and discarded.
    if (rubric.getModeQuantity() > 0)	{
      Enumeration modes = rubric.getModes();
      String modality = (String)modes.nextElement();
      product.setModality(RubricManager.getModality(modality));

      if (modality.equals("oral"))	{
        products[ORAL].add(product);
      }
      else if (modality.equals("written"))	{
        products[WRITTEN].add(product);
      }
      else if (modality.equals("kinesthetic"))	{
        products[KINESTHETIC].add(product);
      }
      else if (modality.equals("visual"))	{
        products[VISUAL].add(product);
      }
      else	{
        System.out.println("Unknown modality");
      }
    }
    else	{
      System.out.println("Product " + product.getTitle() + " has no modality");
    }
  }

  public void readOldRubric(RubricOld rubricOld)	{

    // The converted rubric wraps a fresh empty Product and takes this tool's rubric directory and
    // layout, so these fields must be set before rubrics are converted.
    Rubric rubric = new Rubric(new Product(), RUBRIC_DIR, layoutSpec);
    rubric.setTitle(rubricOld.getTitle());
    rubric.setDescription(rubricOld.getDescription());

    if (rubricOld.getModeQuantity() > 0)	{
      Enumeration modes = rubricOld.getModes();
      String modality = (String)modes.nextElement();
      rubric.setModality(RubricManager.getModality(modality));

      // Rubrics share the products buckets with plain products; writeRubrics later separates them
      // with an instanceof check.
      if (modality.equals("oral"))	{
        products[ORAL].add(rubric);
      }
      else if (modality.equals("written"))	{
        products[WRITTEN].add(rubric);
      }
      else if (modality.equals("kinesthetic"))	{
        products[KINESTHETIC].add(rubric);
      }
      else if (modality.equals("visual"))	{
        products[VISUAL].add(rubric);
      }
      else	{
        System.out.println("Unknown modality");
      }
    }
    else	{
      System.out.println("Product " + rubric.getTitle() + " has no modality");
    }
  }

  /**
   * READ_ALL accepts everything, READ_PRODUCTS accepts only standard rubrics, and READ_RUBRICS
   * accepts only non-standard ones. For example, READ_RUBRICS with standard true falls through
   * every test and returns false.
   */
  public boolean checkMode(boolean standard, int mode)	{
  	if (mode == READ_PRODUCTS && standard) {
  		return true;
  	}
  	if (mode == READ_RUBRICS && !standard) {
  		return true;
  	}
  	if (mode == READ_ALL) {
  		return true;
  	}
  	return false;
  }

  /**
   * The four modality sections are written in the fixed order Oral, Written, Kinesthetic, Visual,
   * and readProducts reads them in that same order. A failed open returns before the finally
   * block, so close never receives null.
   */
  public void writeProducts(String filename)	{
	  ProductFile file = null;
	  try	{
		  file = new ProductFile(filename, "rw");
	  }
	  catch (IOException e)	{
		  System.out.println("Error opening product file: " + e);
		  return;
	  }
	  try	{
		  file.writeFileHeader();
		  file.writeProducts(products[ORAL], "Oral");
		  file.writeProducts(products[WRITTEN], "Written");
		  file.writeProducts(products[KINESTHETIC], "Kinesthetic");
		  file.writeProducts(products[VISUAL], "Visual");
		  // Reports how many records the product file holds after all four sections are written.
		  System.out.println("records=" + file.getNumberRecords());
	  }
	  catch (IOException e)	{
		  System.out.println("Error writing product file: " + e);
	  }
	  finally	{
		  close(file);
	  }
  }

  /**
   * The file name is rubricDir plus title plus ".rbc", so rubricDir must end with a separator. Two
   * rubrics with the same title write to the same file.
   */
  public void writeRubrics(String rubricDir)	{

	  for (int i = 0; i < RubricManager.RUBRIC_MODALITY_NUMBER; i++)	{
	 	  int size = products[i].size();
		  for (int j = 0; j < size; j++)	{
			  if (!(products[i].elementAt(j) instanceof Rubric))
				  continue;	// plain products go to the product file
			  Rubric rubric = (Rubric)products[i].elementAt(j);
			  rubric.save(rubricDir + rubric.getTitle() + ".rbc");
		  }
	  }
  }

  /**
   * The buckets are reset before the file is opened, so a failed open leaves every modality empty
   * rather than holding stale data.
   */
  public void readProducts(String filename)	{

	  ProductFile file = null;

	  for (int i = 0; i < RubricManager.RUBRIC_MODALITY_NUMBER; i++)	{
		  products[i] = new SortedVector(SortedVector.ASCENDING);
	  }

	  try	{
		  file = new ProductFile(filename, "r");
	  }
	  catch (IOException e)	{
		  System.out.println("Error opening product file: " + e);
		  return;
	  }
	  try	{
		  file.readProducts(products[ORAL], "Oral");
		  file.readProducts(products[WRITTEN], "Written");
		  file.readProducts(products[KINESTHETIC], "Kinesthetic");
		  file.readProducts(products[VISUAL], "Visual");
	  }
	  catch (IOException e)	{
		  System.out.println("Error reading product file: " + e);
	  }
	  finally	{
		  close(file);
	  }
  }

  /**
   * Callers pass only a file that opened successfully. A close failure is printed rather than
   * thrown, so it cannot replace an earlier exception from the try block.
   */
  private static void close(ProductFile file)	{
	  try	{
		  file.close();
	  }
	  catch (IOException e)	{
		  System.out.println("Error closing product file: " + e);
	  }
  }

  /**
   * File.list returns null when the path is not a readable directory; the loop condition treats
   * that case as no files.
   */
  public void readRubrics(String path)	{

	  File dir = new File(path);
	  String[] files = dir.list(new RubricFilenameFilter());

	  for (int i = 0; files != null && i < files.length; i++)	{
		  String filename = files[i];
		  Rubric rubric = new Rubric(path, filename);
	  }
  }


  /**
   * Each index record names one modality section of the old part collection. Any exception,
   * including a missing file, ends the process.
   */
  private void readOldParts()	{
    NonSequentialFileRecord record;
    PartOld part = null;
    PartFileOld input = null;

    for (int i = 0; i < RubricManager.PART_MODALITY_NUMBER; i++)	{
      parts[i] = new SortedVector(SortedVector.ASCENDING);
    }

    Iterator modes;
    Enumeration oldParts;

    try	{
      input = new PartFileOld(INSTALL_DIR + "tcp" + File.separator + "PartCollection", "rw");
      modes = input.getIndex();

      while (modes.hasNext())	{
        record = (NonSequentialFileRecord)modes.next();
        String mode = record.getRecordName();
        // Section names that getModality maps to a negative value hold parts shared across
        // modalities, which are routed to processCrossModalityParts.
        int modality = RubricManager.getModality(mode);

        oldParts = input.readParts(mode);

        // A negative modality marks parts shared by several modalities
        if (modality < 0)
        	processCrossModalityParts(oldParts);
        else	{
        	processStandardModalityParts(oldParts, modality);
        }
      }
    }
    catch (Exception io)	{
      System.out.println("Fatal: cannot find Parts! - Exiting RubricWriter");
      System.exit(0);
    }
  }

  /**
   * The part with the exact name "manipulative and visual aids" is skipped. Every other part is
   * copied with its name, standard flag and attribute names into the bucket for the section's
   * modality.
   */
  private void processStandardModalityParts(Enumeration oldParts, int modality)	{
    while (oldParts.hasMoreElements())	{
      PartOld oldPart = (PartOld)oldParts.nextElement();
      String oldPartName = oldPart.getName();
      if (oldPartName.equals("manipulative and visual aids")) {
				continue;
      }
      Part part = new Part(oldPartName);
      part.setModality(modality);
      part.setStandard(oldPart.isStandard());
      Enumeration e = oldPart.getAttributes();
      while (e.hasMoreElements())	{
        AttributeOld oldAttribute = (AttributeOld)e.nextElement();
        Attribute attribute = new Attribute(oldAttribute.getName());
        part.addAttribute(attribute);
      }
      // addOrdered keeps each parts bucket sorted as parts arrive.
      parts[modality].addOrdered(part);
    }
  }

	/**
	 * A fixed table assigns each shared part, matched case-insensitively by name, to the
	 * modalities that use it. For example, "body" goes to Oral and Written, and "topic" goes to
	 * all four. Names missing from the table are dropped.
	 */
	private void processCrossModalityParts(Enumeration oldParts)	{
	  PartOld oldPart;
	  String name;
		while (oldParts.hasMoreElements())	{
	    oldPart = (PartOld)oldParts.nextElement();
	    name = oldPart.getName();
	    if (name.compareToIgnoreCase("audience involvement") == 0)	{
				addCrossModalityPart(oldPart, "Oral");
				addCrossModalityPart(oldPart, "Kinesthetic");
			}
			else if (name.compareToIgnoreCase("beginning") == 0) {
				addCrossModalityPart(oldPart, "Oral");
				addCrossModalityPart(oldPart, "Written");
				addCrossModalityPart(oldPart, "Kinesthetic");
			}
			else if (name.compareToIgnoreCase("body") == 0) {
				addCrossModalityPart(oldPart, "Oral");
				addCrossModalityPart(oldPart, "Written");
			}
			else if (name.compareToIgnoreCase("body language") == 0) {
				addCrossModalityPart(oldPart, "Oral");
				addCrossModalityPart(oldPart, "Kinesthetic");
			}
	    else if (name.compareToIgnoreCase("credit or byline") == 0)	{
				addCrossModalityPart(oldPart, "Written");
				addCrossModalityPart(oldPart, "Visual");
				addCrossModalityPart(oldPart, "Kinesthetic");
			}
			else if (name.compareToIgnoreCase("directions, rules and procedures") == 0)	{
				addCrossModalityPart(oldPart, "Oral");
				addCrossModalityPart(oldPart, "Written");
				addCrossModalityPart(oldPart, "Visual");
				addCrossModalityPart(oldPart, "Kinesthetic");
			}
			else if (name.compareToIgnoreCase("introduction") == 0)	{
				addCrossModalityPart(oldPart, "Oral");
				addCrossModalityPart(oldPart, "Written");
				addCrossModalityPart(oldPart, "Kinesthetic");
			}
			else if (name.compareToIgnoreCase("labels") == 0)	{
				addCrossModalityPart(oldPart, "Written");
				addCrossModalityPart(oldPart, "Visual");
				addCrossModalityPart(oldPart, "Kinesthetic");
			}
			else if (name.compareToIgnoreCase("layout") == 0)	{
				addCrossModalityPart(oldPart, "Written");
				addCrossModalityPart(oldPart, "Visual");
				addCrossModalityPart(oldPart, "Kinesthetic");
			}
			else if (name.compareToIgnoreCase("manipulatives and visual aids") == 0)	{
				addCrossModalityPart(oldPart, "Oral");
				addCrossModalityPart(oldPart, "Written");
				addCrossModalityPart(oldPart, "Visual");
				addCrossModalityPart(oldPart, "Kinesthetic");
			}
			else if (name.compareToIgnoreCase("negative space") == 0)	{
				addCrossModalityPart(oldPart, "Written");
				addCrossModalityPart(oldPart, "Visual");
				addCrossModalityPart(oldPart, "Kinesthetic");
			}
			else if (name.compareToIgnoreCase("summary statement or conclusion") == 0)	{
				addCrossModalityPart(oldPart, "Oral");
				addCrossModalityPart(oldPart, "Written");
			}
			else if (name.compareToIgnoreCase("title") == 0)	{
				addCrossModalityPart(oldPart, "Oral");
				addCrossModalityPart(oldPart, "Written");
				addCrossModalityPart(oldPart, "Visual");
				addCrossModalityPart(oldPart, "Kinesthetic");
			}
			else if (name.compareToIgnoreCase("topic") == 0)	{
				addCrossModalityPart(oldPart, "Oral");
				addCrossModalityPart(oldPart, "Written");
				addCrossModalityPart(oldPart, "Visual");
				addCrossModalityPart(oldPart, "Kinesthetic");
			}
			else if (name.compareToIgnoreCase("voice") == 0)	{
				addCrossModalityPart(oldPart, "Oral");
				addCrossModalityPart(oldPart, "Kinesthetic");
			}
	  }
	}

	/**
	 * Each call builds a separate Part, so a part listed for four modalities becomes four
	 * independent objects, and later changes to one do not affect the others.
	 */
	private void addCrossModalityPart(PartOld oldPart, String modalityString)	{
		Part part = new Part(oldPart.getName());
		part.setStandard(oldPart.isStandard());
		// The modality comes from the capitalised name passed by the table, not from the section
		// the part was read from.
		int modality = RubricManager.getModality(modalityString);
	  part.setModality(modality);
	  Enumeration e = oldPart.getAttributes();
	  while (e.hasMoreElements())	{
	    AttributeOld oldAttribute = (AttributeOld)e.nextElement();
	    Attribute attribute = new Attribute(oldAttribute.getName());
	    part.addAttribute(attribute);
	  }
	  parts[modality].addOrdered(part);
	}

  /**
   * Writes one section per part modality, named by the entry in PART_MODALITY_STRINGS at the same
   * index as its bucket. Errors while opening, writing or closing are handled separately so that
   * close is still attempted.
   */
  private void writeParts()	{

    PartFile output = null;
    try{
      output = new PartFile(DATA_FILE_DIR + "parts", "rw");
    }
    catch (Exception io)	{
      System.out.println("Could not open file to save standard Parts");
    }

    try{
      for (int i = 0; i < RubricManager.PART_MODALITY_NUMBER; i++)	{
        String modality = RubricManager.PART_MODALITY_STRINGS[i];
        output.writeParts(parts[i], modality);
      }
    }
    catch (Exception io)	{
      System.out.println(io + "Error saving standard Parts");
    }

    try	{
      if (output != null)	{
        output.close();
      }
    }
    catch (Exception e)	{
    }
  }

  /**
   * Switches Swing to the platform look and feel; a failure is only printed, and the tool is then
   * built with null directory and layout.
   */
  public static void main(String[] args)	{

    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e)	{
      System.out.println(e + "Look and Feel was unsuccessful");
    }

    SWFileTool writer = new SWFileTool(null, null);
  }
}
