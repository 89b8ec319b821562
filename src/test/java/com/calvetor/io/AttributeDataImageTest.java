/*
 * Builds a 10 by 8 three-band byte image with its own sRGB colour model, which BufferedImage
 * reports as TYPE_CUSTOM. It then checks that AttributeDataImage.scale at 0.5 gives a 5 by 4
 * image.
 */
package com.calvetor.io;

import static org.junit.Assert.assertEquals;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

import org.junit.Test;

/**
 * Scaling an image of a custom type, as image readers often return.
 */
public class AttributeDataImageTest {

	@Test
	public void customImageScales() {
		ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
				false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		BufferedImage image = new BufferedImage(model,
				Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, 10, 8, 3, null), false, null);
		// Confirms the image really is of the custom type this test is about.
		assertEquals(BufferedImage.TYPE_CUSTOM, image.getType());
		BufferedImage scaled = AttributeDataImage.scale(image, 0.5);
		assertEquals(5, scaled.getWidth());
		assertEquals(4, scaled.getHeight());
	}
}
