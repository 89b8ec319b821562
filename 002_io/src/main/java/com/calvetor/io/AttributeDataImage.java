package com.calvetor.io;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class AttributeDataImage {

  public static int JPEG = 1;
  public static int GIF = 2;

  protected BufferedImage image;
  protected int format;
  protected String formatString;

  public AttributeDataImage(BufferedImage image, int format) {

    this.image = image;
    this.format = format;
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
  }

  public void setImage(BufferedImage image, int format) {

    this.image = image;
    this.format = format;
  }

  public static BufferedImage scale(BufferedImage src, double scale) {

    AffineTransform tx = new AffineTransform();
    tx.scale(scale, scale);
    AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR);
    BufferedImage scaledImage = new BufferedImage((int)(src.getWidth() * scale), 
               (int)(src.getHeight() * scale), src.getType());
    return op.filter(src, scaledImage);
  }
}
