package zenrilor;

import java.awt.Rectangle;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
   A class containing useful routines
*/
public class SWUtilities  
{

  public static void setVerticalScrollBar(JScrollPane scrollpane,Rectangle rect) 
  {
    setVerticalScrollBar(scrollpane,rect.y,rect.height);
  }
    
  /**
     Adjust the value of the scrollbar to expose as much of the comp as possible
  */  
  public static void setVerticalScrollBar(JScrollPane scrollpane,int compY,int compHeight) 
  {
    JViewport viewport = scrollpane.getViewport();
    JScrollBar scrollbar = scrollpane.getVerticalScrollBar();
    Rectangle viewRect = viewport.getViewRect();

    int compSpan = compY + compHeight;
    int viewSpan = viewRect.y + viewRect.height;
    // The top edge wins, so a component taller than the view is top-aligned; nothing scrolls when
    // it already fits.
    if (compY < viewRect.y) 
    {
      int diff = viewRect.y - compY;           // calculate the distance which the top of the
      scrollbar.setValue(viewRect.y - diff);   // component is cut off and scroll up by that distance
    }
    else if (compSpan > viewSpan) 
    {
      int diff = compSpan - viewSpan; 
      // Aligns the bottom edges: view y 100 height 200, component y 250 height 80, gives diff 30
      // and value 130.
      scrollbar.setValue(viewRect.y + diff);
    }
  }  
}
