/*
 * Stand-in for the portal desktop, the host program that loads CATlets: opens the portal's main
 * window and the bean URL given as argument (default: the query tool on driver VPM1). An
 * argument that is not a bean URL is the name of a bookmark holding one.
 * A bean URL is bean://<class>?param=value&... with URL-encoded values: the class is created
 * by name, set<Param>(value) is called for each parameter, then start(), and the CATlet is shown
 * in its own window unless it was closed during start().
 */
package com.lanvebex.catweb.portalDesktop;

import com.lanvebex.catweb.base.catlet.CATlet;
import com.lanvebex.catweb.base.util.CommonSupport;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.StringTokenizer;

public class PortalDesktop {
  public static final String DEFAULT_URL =
      "bean://com.lanvebex.vpm1.query.catlet.VPM1QueryCATlet?driverID=VPM1";

  private static final String BEAN_PROTOCOL = "bean://";

  private static int openedWindows = 0;

  public static void main(String[] args) {
    String url = DEFAULT_URL;
    if (args.length > 0) {
      url = args[0];
    }

    Frame mainFrame = CommonSupport.getMainFrame();
    mainFrame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    mainFrame.setLocation(0, 0);
    mainFrame.setVisible(true);

    if (!url.startsWith(BEAN_PROTOCOL)) {
      String bookmark = readBookmark(url);
      if (bookmark == null) {
        CommonSupport.sendNonAckMessage(1, "No bookmark named " + url + " in "
            + CommonSupport.getBookmarksFile());
        return;
      }
      url = bookmark;
    }
    openBean(url);
  }

  private static String readBookmark(String name) {
    File file = CommonSupport.getBookmarksFile();
    if (!file.exists()) {
      return null;
    }
    Properties bookmarks = new Properties();
    try {
      FileInputStream in = new FileInputStream(file);
      try {
        bookmarks.load(in);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      CommonSupport.sendNonAckMessage(1, "Cannot read the bookmarks " + file + " : " + e);
      return null;
    }
    return bookmarks.getProperty(name);
  }

  /** Opens the bean; gives the CATlet, or null (with an error message) when it cannot. */
  public static CATlet openBean(String beanURL) {
    if (beanURL == null || !beanURL.startsWith(BEAN_PROTOCOL)) {
      CommonSupport.sendNonAckMessage(1, "Not a bean URL : " + beanURL);
      return null;
    }
    CATlet catlet = null;
    try {
      catlet = createBean(beanURL.substring(BEAN_PROTOCOL.length()));
      catlet.start();
    } catch (Exception e) {
      Throwable cause = e;
      if (e instanceof InvocationTargetException) {
        cause = ((InvocationTargetException) e).getTargetException();
      }
      cause.printStackTrace();
      CommonSupport.sendNonAckMessage(1, "Cannot open " + beanURL + " : " + cause);
      return null;
    }

    if (!CommonSupport.isClosed(catlet)) {
      showCATlet(catlet);
    }
    return catlet;
  }

  // spec is <class>?param=value&...
  private static CATlet createBean(String spec) throws Exception {
    String className = spec;
    String query = "";
    int question = spec.indexOf('?');
    if (question >= 0) {
      className = spec.substring(0, question);
      query = spec.substring(question + 1);
    }

    CATlet catlet = (CATlet) Class.forName(className).newInstance();

    StringTokenizer params = new StringTokenizer(query, "&");
    while (params.hasMoreTokens()) {
      String param = params.nextToken();
      String name = param;
      String value = "";
      int equal = param.indexOf('=');
      if (equal >= 0) {
        name = param.substring(0, equal);
        value = URLDecoder.decode(param.substring(equal + 1), "UTF-8");
      }
      if (name.length() == 0) {
        continue;
      }
      String setter = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
      Method method = catlet.getClass().getMethod(setter, new Class[] { String.class });
      method.invoke(catlet, new Object[] { value });
    }
    return catlet;
  }

  private static void showCATlet(final CATlet catlet) {
    String title = catlet.getClass().getName();
    title = title.substring(title.lastIndexOf('.') + 1);

    Frame frame = new Frame(title);
    frame.add(catlet, BorderLayout.CENTER);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        CommonSupport.closeCATlet(catlet);
      }

      public void windowActivated(WindowEvent e) {
        catlet.activate();
      }

      public void windowDeactivated(WindowEvent e) {
        catlet.deactivate();
      }
    });
    int offset = 30 * (openedWindows % 10);
    openedWindows++;
    frame.setSize(1000, 700);
    frame.setLocation(20 + offset, 220 + offset);
    frame.setVisible(true);
  }
}
