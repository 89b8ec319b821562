package com.calvetor.ui;

/**
 * Told when a knob of a CustomSliders ruler is pressed, dragged and
 * released.  Positions are in pixels from the left edge of the ruler.
 */
public interface CustomSliderListener {

	/**
	 * A knob was pressed.
	 * @param index the knob
	 * @param position its position
	 */
	public void sliderSelected(int index, int position);

	/**
	 * A pressed knob was dragged.
	 * @param index the knob
	 * @param position its new position
	 */
	public void sliderMoved(int index, int position);

	/**
	 * A dragged knob was released.
	 * @param index the knob
	 * @param position its final position
	 */
	public void sliderDeselected(int index, int position);
}
