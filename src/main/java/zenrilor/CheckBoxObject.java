/*
 * Row item for a check list: display text plus a selected flag.
 */
package zenrilor;

public interface CheckBoxObject
{
    public String getText();
    public void setSelected(boolean selected);
    public boolean selected();
}
