/*
 * Stand-in for the portal host's image tools: loads an image from the class path, the path
 * being taken from the class path's root (e.g. "Resources/VPM1Query_new.gif").
 */
package com.lanvebex.catweb.tools.awt;

import com.lanvebex.catweb.base.util.Trace;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import javax.imageio.ImageIO;

public class ImageLoader {
  private static Trace trace = Trace.getInstance("ImageLoader");

  /** null when the image is not found or cannot be read. */
  public static Image loadImagefromClassRoot(String path) {
    URL url = ImageLoader.class.getClassLoader().getResource(path);
    try {
      return url == null ? null : ImageIO.read(url);
    } catch (IOException e) {
      trace.println("Cannot read the image " + path + " : " + e);
      return null;
    }
  }
}
