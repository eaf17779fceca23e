/*
 * Stand-in for the portal host's common services: the portal's main window (a small desktop
 * window with a message area and a status line; the launcher shows it, else it is made when
 * first asked for and stays hidden), waiting message and cursor, non-blocking messages to the
 * user, bookmarks in the project (a file beside the user settings) and the closing of a CATlet.
 */
package com.lanvebex.catweb.base.util;

import com.lanvebex.catweb.base.catlet.CATlet;
import com.lanvebex.catweb.base.net.url.PortalURL;
import com.lanvebex.catweb.base.settings.SettingRepository;
import com.lanvebex.catweb.databackend.dataType.PELeaf;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

public class CommonSupport {
  private static Frame mainFrame = null;
  private static TextArea messageArea = null;
  private static Label statusLine = null;
  private static Vector closedCATlets = new Vector();

  public static synchronized Frame getMainFrame() {
    if (mainFrame == null) {
      mainFrame = new Frame("Portal desktop");
      messageArea = new TextArea("", 8, 70, TextArea.SCROLLBARS_VERTICAL_ONLY);
      messageArea.setEditable(false);
      statusLine = new Label("");
      mainFrame.add(messageArea, BorderLayout.CENTER);
      mainFrame.add(statusLine, BorderLayout.SOUTH);
      mainFrame.pack();
    }
    return mainFrame;
  }

  public static void showWaitingMessage(String message) {
    getMainFrame();
    statusLine.setText(message);
  }

  public static void hideWaitingMessage() {
    getMainFrame();
    statusLine.setText("");
  }

  public static void showWaitingCursor() {
    setCursor(Cursor.WAIT_CURSOR);
  }

  public static void hideWaitingCursor() {
    setCursor(Cursor.DEFAULT_CURSOR);
  }

  // on the main window and every CATlet window
  private static void setCursor(int type) {
    getMainFrame();
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++) {
      frames[i].setCursor(Cursor.getPredefinedCursor(type));
    }
  }

  /**
   * Shows the text in the main window without waiting for the user, and prints it on the
   * console. level : 0 warning, 1 error, 2 information.
   */
  public static void sendNonAckMessage(int level, String text) {
    String line;
    if (level == 0) {
      line = "WARNING: " + text;
    } else if (level == 1) {
      line = "ERROR: " + text;
    } else {
      line = "INFORMATION: " + text;
    }
    System.out.println(line);
    getMainFrame();
    messageArea.append(line + "\n");
  }

  /** Bookmarks the objects: one line <type>:<id>=<label> each. */
  public static void addBookmarkInProject(PELeaf[] objects) {
    Properties bookmarks = new Properties();
    for (int i = 0; i < objects.length; i++) {
      String label = objects[i].getLabel();
      bookmarks.setProperty(objects[i].getType() + ":" + objects[i].getId(),
                            label == null ? "" : label);
      System.out.println("bookmark: " + objects[i]);
    }
    appendBookmarks(bookmarks);
  }

  /** Bookmarks a URL under a name: one line <name>=<url>; the launcher opens it by that name. */
  public static void addBookmarkInProject(String name, PortalURL url) {
    Properties bookmarks = new Properties();
    bookmarks.setProperty(name, url.toString());
    System.out.println("bookmark: " + name + " = " + url);
    appendBookmarks(bookmarks);
  }

  public static File getBookmarksFile() {
    return new File(SettingRepository.getSettingsDir(), "bookmarks.properties");
  }

  private static synchronized void appendBookmarks(Properties bookmarks) {
    File file = getBookmarksFile();
    try {
      file.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(file, true);
      try {
        bookmarks.store(out, null);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      sendNonAckMessage(1, "Cannot write the bookmarks " + file + " : " + e);
    }
  }

  /** Stops and cleans up the CATlet and closes its window, if it has one. */
  public static void closeCATlet(CATlet catlet) {
    if (closedCATlets.contains(catlet)) {
      return;
    }
    closedCATlets.addElement(catlet);
    catlet.stop();
    catlet.cleanup();
    Container parent = catlet.getParent();
    while (parent != null && !(parent instanceof Frame)) {
      parent = parent.getParent();
    }
    if (parent != null) {
      ((Frame) parent).dispose();
    }
  }

  /** True once closeCATlet was called on the CATlet (the launcher then does not show it). */
  public static boolean isClosed(CATlet catlet) {
    return closedCATlets.contains(catlet);
  }
}
