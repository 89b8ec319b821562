package zenrilor;

import com.calvetor.io.NonSequentialFile.NonSequentialFileRecord;
import com.calvetor.util.SortedVector;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Loads parts, products and rubrics from the data files when built, and keeps parts per part
 * modality and products per rubric modality.
 */
public class RubricManager
{
  /**
   * Part modalities are the four rubric modalities plus CONTENT; the index constants, the string
   * arrays and MODALITY_COLORS share these indices.
   */
  public static final int PART_MODALITY_NUMBER = 5;
  public static final int RUBRIC_MODALITY_NUMBER = 4;

  public static final int ORAL = 0;
  public static final int WRITTEN = 1;
  public static final int KINESTHETIC = 2;
  public static final int VISUAL = 3;
  public static final int CONTENT = 4;

  public static final String[] PART_MODALITY_STRINGS = new String[]{ "Oral", "Written", "Kinesthetic", "Visual", "Content"};
  public static final String[] RUBRIC_MODALITY_STRINGS = new String[]{ "Oral", "Written", "Kinesthetic", "Visual"};

  public static final Color[] MODALITY_COLORS = new Color[] { new Color(115, 27, 147), new Color(245, 136, 17), new Color(1, 143, 131), new Color(212, 21, 65), Color.black};

  private Vector[] parts;
  private ProductListModel[] productListModels;

  public RubricManager()
  {
    parts = new Vector[PART_MODALITY_NUMBER];

    // Create product List Models
    productListModels = new ProductListModel[RUBRIC_MODALITY_NUMBER];
    for (int i = 0; i < RUBRIC_MODALITY_NUMBER; i++)
    {
      productListModels[i] = new ProductListModel();
    }

    // Rubrics go into the same product lists as products, so the lists must exist before they are
    // read.
    readParts();
    readProducts();

    readRubrics();
  }

  private void readProducts()
  {
    ProductFile productFile = null;
    try
    {
      productFile = new ProductFile(StandardWriter.DATA_FILE_DIR + "Products", "r");
    }
    catch (IOException e)
    {
       StandardWriter.logError("Error opening product file", e);
       return;
    }
    // This will read any products already created
    try
    {
      for (int i = 0; i < RUBRIC_MODALITY_NUMBER; i++)
      {
        productFile.readProducts(productListModels[i], RUBRIC_MODALITY_STRINGS[i]);
      }
    }
    catch ( IOException e )
    {
      StandardWriter.logError("Error reading product file", e);
    }
    finally
    {
      close(productFile);
    }
  }


  public void saveProducts()
  {
    ProductFile productFile = null;
    try
    {
      productFile = new ProductFile(StandardWriter.DATA_FILE_DIR + "Products", "rw");
    }
    catch (IOException e)
    {
       StandardWriter.logError("Error opening product file", e);
       return;
    }
    // Save every product that is not a rubric
    try
    {
      for (int i = 0; i < RUBRIC_MODALITY_NUMBER; i++)
      {
        SortedVector products = new SortedVector();
        int size = productListModels[i].size();
        for (int j = 0; j < size; j++)
        {
          Product product = (Product) productListModels[i].getElementAt(j);
          // Rubrics sit in the product lists but live in their own files, so only plain products
          // are written here.
          if ( product instanceof Rubric == false)
            products.add(product);
        }

        productFile.writeProducts(products, RUBRIC_MODALITY_STRINGS[i]);
      }
    }
    catch ( IOException e )
    {
      StandardWriter.logError("Error reading product file", e);
    }
    finally
    {
      close(productFile);
    }
  }

  /**
   * Callers reach this only after the file opened, so productFile is never null here.
   */
  private static void close(ProductFile productFile)
  {
    try
    {
      productFile.close();
    }
    catch ( IOException e )
    {
      StandardWriter.logError("Error closing product file", e);
    }
  }
  private void readRubrics()
  {
    File rubricDir = new File(StandardWriter.RUBRIC_DIR);
    String[] rubricNames =  rubricDir.list(new RubricFilenameFilter());
    // list gives null when the rubric directory is missing or unreadable; then no rubric is added.
    for(int i = 0; rubricNames != null && i < rubricNames.length; i++)
    {
      String filename = rubricNames[i];
      Rubric rubric = new Rubric(StandardWriter.RUBRIC_DIR, filename);
      addProduct(rubric);
    }
  }

  public int getProductIndex(Product product)
  {
    // A product's modality must lie between 0 and 3; there is no product list for CONTENT.
    return productListModels[product.getModality()].indexOf(product);
  }

  public int getProductIndex(String title, int modality)
  {
    return productListModels[modality].getProductIndex(title);
  }
  public void addProduct(Product product)
  {
    int modality = product.getModality();
    productListModels[modality].addOrdered(product);
  }

  public Product removeProduct(int index, int modality)
  {
    return (Product) productListModels[modality].remove(index);
  }
  public boolean productTitleExists(String title)
  {
    for (int i = 0; i < productListModels.length; i++)
    {
      if (productListModels[i].titleExists(title))
        return true;
    }
    return false;
  }

  public void addPart(Part part)
  {
    int modality = part.getModality();
    int size = parts[modality].size();
    // Inserting before the first greater part keeps the vector sorted; a part equal to others goes
    // after them.
    for (int index = 0; index < size; index++)
    {
      Part foundPart = (Part) parts[modality].elementAt(index);
      int result = foundPart.compareTo(part);
      if (result > 0)
      {
        parts[modality].insertElementAt(part, index);
        return;
      }
    }
    parts[modality].add(part);
  }

  private void readParts()
  {
    PartFile input = null;
    try
    {
      input =  new PartFile(StandardWriter.DATA_FILE_DIR + "parts", "rw");
      Iterator modes = input.getIndex();
      while (modes.hasNext())
      {
        NonSequentialFileRecord record = (NonSequentialFileRecord) modes.next();
        String modalityString = record.getRecordName();
        // A record name getModality does not know gives -1, and indexing with it throws into the
        // catch below.
        int modality = getModality(modalityString);
        parts[modality] = input.readParts(modalityString);
        // Sorted on load so that addPart's ordered insert holds.
        Collections.sort(parts[modality]);
      }
      input.close();
    }
    catch ( Exception io )
    {
      String message = new String ("Fatal: cannot find Parts File! - Exiting StandardWriter" );
      StandardWriter.logError(message, io);
      System.exit(0);
    }
  }
  public void saveParts()
  {
    PartFile output = null;
    try
    {
      output =  new PartFile(StandardWriter.DATA_FILE_DIR + "parts", "rw");
      for (int i = 0; i < PART_MODALITY_NUMBER; i++)
      {
        output.writeParts(parts[i], PART_MODALITY_STRINGS[i]);
      }
      output.close();
    }
    catch ( Exception io )
    {
      String message = new String ("Fatal: cannot find Parts File! - Exiting StandardWriter" );
      StandardWriter.logError(message, io);
      System.exit(0);
    }
  }

  public Part getPart(Part partSearch)
  {
    int modality = partSearch.getModality();
    Vector partVector = parts[modality];
    int size = partVector.size();
    for (int i = 0; i < size; i++)
    {
      Part part = (Part) partVector.elementAt(i);
      if (part.equals(partSearch))
        return part;
    }
    return null;
  }
  public Part getPart(String partName, int modality)
  {
    Vector partVector = parts[modality];
    int size = partVector.size();
    for (int i = 0; i < size; i++)
    {
      Part part = (Part) partVector.elementAt(i);
      // Names match ignoring case; the first match is returned.
      if (partName.compareToIgnoreCase(part.getName()) == 0)
        return part;
    }
    return null;
  }
  public Part deletePart(Part partSearch)
  {
    int modality = partSearch.getModality();
    Vector partVector = parts[modality];
    int size = partVector.size();
    for (int i = 0; i < size; i++)
    {
      Part part = (Part) partVector.elementAt(i);
      if (part.equals(partSearch))
      {
        partVector.remove(i);
        // A deletion is written to the parts file at once; a failed write ends the program.
        saveParts();
        return part;
      }
    }
    return null;
  }
  public ProductListModel getProducts(int modality)
  {
    return productListModels[modality];
  }
  public Vector[] getAllParts()
  {
    // Returns the array itself, not a copy, so callers change the manager's parts through it.
    return parts;
  }
  public Vector getParts(int modality)
  {
      return parts[modality];
  }

  /**
   * modalities[i] selects part modality i, so the array may hold at most five entries. The result
   * is a new sorted vector, but the parts in it are shared.
   */
  public Vector getParts(boolean[] modalities)
  {
    Vector partsVector = new Vector();
    for (int i = 0; i < modalities.length; i++)
    {
      if (modalities[i])
        partsVector.addAll(parts[i]);
    }
    Collections.sort(partsVector);
    return partsVector;
  }

  /**
   * Case is ignored; any other string gives -1.
   */
  public static int getModality(String modality)
  {
    if (modality.compareToIgnoreCase("Oral") == 0)
      return ORAL;
    if (modality.compareToIgnoreCase("Written") == 0)
      return WRITTEN;
    if (modality.compareToIgnoreCase("Kinesthetic") == 0)
      return KINESTHETIC;
    if (modality.compareToIgnoreCase("Visual") == 0)
      return VISUAL;
    if (modality.compareToIgnoreCase("Content") == 0)
      return CONTENT;
    return -1;
  }

}
