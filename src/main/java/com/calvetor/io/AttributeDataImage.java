/*
 * Pairs a BufferedImage with a numeric format code, and keeps formatString in step with that code.
 * formatString is the format name handed to ImageIO when the image is encoded. The constructor and
 * both setters derive it the same way. scale is a separate static helper that returns a resized
 * copy of an image.
 */
package com.calvetor.io;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public class AttributeDataImage {

  public static int JPEG = 1;
  public static int GIF = 2;

  protected BufferedImage image;
  protected int format;
  protected String formatString;

  public AttributeDataImage(BufferedImage image, int format) {

    this.image = image;
    this.format = format;
    // Any code other than JPEG, including an unknown one, maps to "gif".
    if (format == JPEG)
      formatString = "jpeg";
    else
      formatString = "gif";
  }

  public BufferedImage getImage() {

    return image;
  }

  public int getFormat() {

    return format;
  }

  public String getFormatString() {

    return formatString;
  }

  public void setFormat(int format) {

    this.format = format;
    formatString = format == JPEG ? "jpeg" : "gif";
  }

  public void setImage(BufferedImage image, int format) {

    this.image = image;
    this.format = format;
    formatString = format == JPEG ? "jpeg" : "gif";
  }

  public static BufferedImage scale(BufferedImage src, double scale) {

    AffineTransform tx = new AffineTransform();
    tx.scale(scale, scale);
    AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR);
    // The new size is truncated, not rounded: a 101-pixel width at scale 0.5 gives 50.
    int width = (int)(src.getWidth() * scale);
    int height = (int)(src.getHeight() * scale);
    ColorModel model = src.getColorModel();
    // a custom type has no constant to build from: build from its color model
    BufferedImage scaledImage = src.getType() == BufferedImage.TYPE_CUSTOM
               ? new BufferedImage(model, model.createCompatibleWritableRaster(width, height),
                                   model.isAlphaPremultiplied(), null)
               : new BufferedImage(width, height, src.getType());
    // filter renders src into scaledImage with bilinear interpolation, so the result has the same
    // type or color model as the source.
    return op.filter(src, scaledImage);
  }
}
