package zenrilor;

import com.calvetor.spellchecker.SpellChecker;
import com.calvetor.ui.ComponentGroupLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public  class SaveRubricDialog extends JDialog implements ActionListener
{
  public static int CANCEL_OPTION = 2;  // test these against the value returned when the dialog is closed
  public static int OK_OPTION = 0;

  private Rubric rubric;
  private RubricFrame rubricFrame;
  private RubricManager rubricManager;
  private JComboBox modalities;
  private JTextField nameField;
  private SpellChecker spellchecker;
  
  private int result;
  
  public SaveRubricDialog(Rubric rubric,RubricFrame rubricFrame,RubricManager rubricManager,SpellChecker spellchecker)
  {
    this.rubric = rubric;
    this.rubricFrame = rubricFrame;
    this.rubricManager = rubricManager;
    this.spellchecker = spellchecker;
    
    result = CANCEL_OPTION;   // closing the dialog with its window button is a cancel

    setTitle("Save Rubric");
    setModal(true);
    Container contentPane = getContentPane();
    contentPane.add(createMainPanel(), "Center");
    contentPane.add(createDialogButtonPanel(), "South");
    pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The dialog is centred on the screen height less 28 pixels. Example: a 1024x768 screen and a
    // 400x200 dialog give x = 312 and y = (740 - 200) / 2 = 270.
    screenSize.height -= 28;
    Dimension dialogSize = getPreferredSize();
    int x = (screenSize.width - dialogSize.width) / 2;
    int y = (screenSize.height - dialogSize.height) / 2;
    setLocation(x, y);    
  }

  private int showDialog()
  {
    // The dialog is modal, so show returns only after save or cancel has set result and disposed
    // the dialog.
    show();
    return result;
  }  
  
  // return the option chosen (ok = 0, cancel = 2)
  public static int showSaveDialog(Rubric rubric,RubricFrame rubricFrame,RubricManager rubricManager,SpellChecker spellchecker)
  {
    SaveRubricDialog dialog = new SaveRubricDialog(rubric,rubricFrame,rubricManager,spellchecker);
    return dialog.showDialog();
  }

  private JPanel createMainPanel()
  {
    JPanel panel = new JPanel();
    ComponentGroupLayout layout = new ComponentGroupLayout(panel);
    layout.setInsets(new Insets(5,5,5,5));
    panel.setLayout(layout);
    Border empty = BorderFactory.createEmptyBorder(5,5,5,5);
    Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    panel.setBorder(BorderFactory.createCompoundBorder(empty,etched));
    
    nameField = new JTextField(rubric.getTitle(),30);
    layout.add("Rubric Name:",nameField,true);
    modalities = new JComboBox(RubricManager.RUBRIC_MODALITY_STRINGS);
    // The modality number is used as a list position, so RUBRIC_MODALITY_STRINGS must be ordered
    // by modality value.
    modalities.setSelectedIndex(rubric.getModality());
    layout.add("Modality:",modalities,false);    

    return panel;
  } 

  private JPanel createDialogButtonPanel()
  {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panel.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));    
    JButton save = new JButton("Save");
    save.addActionListener(this);
    panel.add(save);
        
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(this);
    panel.add(cancel);
    return panel;
  }  
  
  private void save()
  {
    String text = nameField.getText();

    // check to make sure that we have a valid name
    if (text.length() <= 0)
    {
      JOptionPane.showMessageDialog(this,"You must enter a valid Rubric name.");
      return;
    }
    
    // if there are bad characters in the name, we exit
    if (StandardWriter.containsBadChars(text,this)) return;
    
    // spellcheck the name
    if (spellchecker.misspelled(text))
    {
      text = spellchecker.getCorrection();
    }
    
    // first check the modality 
    String modalityString = (String)modalities.getSelectedItem();
    int modality = RubricManager.getModality(modalityString);
    // The modality is changed before the title is checked, so a copy made under a new title
    // carries the new modality.
    if (modality != rubric.getModality())
    {
      // adjust the rubric modality
      if (rubric.status() == Rubric.NEW) 
      {
        rubric.setModality(modality);
      }
      else  // move the rubric to the tree for its new modality
      {
        // The rubric must be removed under its old modality before setModality, since
        // removeProduct is given that modality.
        int index = rubricManager.getProductIndex(rubric);
        rubricManager.removeProduct(index,rubric.getModality());   // remove it from the old tree
        rubric.setModality(modality);
        rubricManager.addProduct(rubric);   // place it in the modified tree based on modality
      }
      rubricFrame.setModality();
    }    
    
    // Editing an existing rubric.  If we change its title, we save it as a new rubric
    if (RubricFrame.rubricChanged(rubric,null,text))
    {
      if (rubricManager.productTitleExists(text))
      {
        String message = "A product or rubric titled \"" + text + "\" already exists. Do you wish to overwrite it?";
        int result = JOptionPane.showConfirmDialog(this,message,"Warning",JOptionPane.YES_NO_OPTION);
        if (result != JOptionPane.YES_OPTION)
        {
          return;
        }
        // remove the current rubric (since it was just modified), and replace it with the new one
        replaceProduct(text);
      }
      else   // new name does not exist...save
      {
        createNewRubric(text);
      }
    }
    boolean unlisted = rubric.status() == Rubric.NEW && rubricFrame.getRubric() == rubric;   // a new rubric kept its title
    rubricFrame.save();    
    if (unlisted) rubricManager.addProduct(rubric);   // list it beside its product, as the next start does
    result = OK_OPTION;
    dispose();             // close the dialog
  }
  
  private void createNewRubric(String title)
  {
    Rubric newRubric = new Rubric(rubric);
    newRubric.setTitle(title);
    rubricFrame.setRubric(newRubric);
    rubricManager.addProduct(newRubric);
  }

  private void replaceProduct(String title)
  {
    // A product with this title is removed from every modality's tree, not just the current one.
    for (int modality = 0; modality < RubricManager.RUBRIC_MODALITY_NUMBER; modality++)
    {
      int index = rubricManager.getProductIndex(title,modality);   // the product being overwritten
      if (index < 0) continue;
      Product product = rubricManager.removeProduct(index,modality);
      if (!(product instanceof Rubric))  rubricManager.saveProducts();  // the removed product was not a rubric
    }
    createNewRubric(title);   // like a new title: the rubric saved before keeps its own file
  }

  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();
    // Any command other than "Save" is treated as cancel.
    if (command.equals("Save"))
    {
      save();
    } 
    else   // cancel the dialog
    {
      result = CANCEL_OPTION;
      dispose();
    }
  }
}
