/*
 * Stand-in for the portal host's image tools: loads an image from the class path, the path
 * being taken from the class path's root (e.g. "Resources/VPM1Query_new.gif"). A missing image
 * gives a blank placeholder.
 */
package com.lanvebex.catweb.tools.awt;

import com.lanvebex.catweb.base.util.Trace;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import javax.imageio.ImageIO;

public class ImageLoader {
  private static Trace trace = Trace.getInstance("ImageLoader");

  public static Image loadImagefromClassRoot(String path) {
    URL url = ImageLoader.class.getClassLoader().getResource(path);
    if (url != null) {
      try {
        Image image = ImageIO.read(url);
        if (image != null) {
          return image;
        }
      } catch (IOException e) {
        trace.println("Cannot read the image " + path + " : " + e);
      }
    }
    trace.println("Image not found : " + path);
    return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
  }
}
