package zenrilor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

import javax.swing.Icon;

//	An Icon that draws a teardrop shaped drip
//
public class ColorDripIcon implements Icon {
	private static int SIZE = 16;	//	default size in pixels
	private int width;				//	in pixels
	private int height;
	private Color color;			//	drip color
	private boolean enabled;		//	draw in original color or gray?
	//	drip shape
	private Area drip;

	//	a teardrop of black with default width and height
	public ColorDripIcon() {
		this(SIZE, SIZE, Color.black);
	}

	//	a colored drip with the specified dimensions
	public ColorDripIcon(int width, int height, Color color) {
		this.width = width;
		this.height = height;
		this.color = color;
		enabled = true;
		createObjects();
	}

	public void setEnabled(boolean enabled) {this.enabled = enabled;}
	/**
	 * The drip shape is derived from width and height, so every size setter rebuilds it. A colour
	 * change needs no rebuild.
	 */
	public void setIconWidth(int width) {this.width = width; createObjects();}
	public void setIconHeight(int height) {this.height = height; createObjects();}
	public void setIconColor(Color color) {this.color = color;}
	public void setIconSize(int width, int height) {
		this.width = width;
		this.height = height;
		createObjects();
	}

	//	construct the drip shape
	private void createObjects() {
		// Integer division runs before the multiply. With width 16, lCircle = 16/3*2 = 10, x = 3,
		// and y = 16 - 10 = 6.
		int lCircle = width/3*2;	//	dimensions of the main circle
		int mCircle = width/2;
		int sCircle = width/4;
		int x = (width-lCircle)/2;
		int y = height-lCircle;
		final int offset = 1;

		drip = new Area(new Ellipse2D.Float(x, y, lCircle, lCircle));
		// Triangle with its tip at the top centre (x 9 when width is 16) and its base a third of
		// the way down the circle.
		int[] xpoints = {x+1, width/2+offset, x+lCircle-1};
		int[] ypoints = {y+lCircle/3, 0, y+lCircle/3};
		Area cone = new Area(new Polygon(xpoints, ypoints, 3));
		drip.add(cone);
		// Ellipses centred on the left and right edges cut concave sides into the cone. With
		// 16x16, the left cut spans x -7..9 and y -8..8.
		Area leftCut = new Area(new Ellipse2D.Float(-width/2+offset, -height/2,
								width, height));
		Area rightCut = new Area(new Ellipse2D.Float(width/2+offset+1,
													 -height/2, width, height));
		drip.subtract(leftCut);
		drip.subtract(rightCut);
	}

	public int getIconWidth() {return width;}
	public int getIconHeight() {return height;}

	//	draw the drip in its assigned colour, or gray when disabled
	public void paintIcon(Component component, Graphics graphics, int x, int y){
		Graphics2D graphics2d = (Graphics2D) graphics;
		// The previous colour and origin are restored at the end, so the next painter's Graphics
		// is unchanged.
		Color prevColor = graphics2d.getColor();
		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
									RenderingHints.VALUE_ANTIALIAS_ON);

		//	move drawing origin to x,y in the component being drawn into
		graphics2d.translate(x,y);

		if (enabled) {
			graphics2d.setColor(color);
		} else {
			graphics2d.setColor(Color.gray);
		}
		graphics2d.fill(drip);

		//	move drawing origin back so that the next Icon draws properly
		graphics2d.translate(-x,-y);
		graphics2d.setColor(prevColor);
	}
}
