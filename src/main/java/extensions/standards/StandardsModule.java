/*
 * Declares an abstract Swing panel for standards modules, plus helpers that split "code:
 * description" at the first colon; "ABC: text" gives "ABC" and "text", skipping the colon and one
 * following character.
 */
package extensions.standards;

import javax.swing.JPanel;

public abstract class StandardsModule extends JPanel
{
    public abstract Object[] getStandards();

    public abstract void initStandards(String path);

    public static String getCode(String sStandard)
    {
	if(sStandard == null) return null;
	int pos = sStandard.indexOf(':');
	if(pos > -1) return sStandard.substring(0, pos);
	else return null;
    }

    public static String getDescription(String sStandard)
    {
	if(sStandard == null) return null;
	int pos = sStandard.indexOf(':');
	if(pos > -1) return sStandard.substring(pos+2);
	else return null;
    }
}
