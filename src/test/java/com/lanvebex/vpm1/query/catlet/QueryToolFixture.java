package com.lanvebex.vpm1.query.catlet;

import com.lanvebex.catweb.misc.panel.ComboBox2;
import com.lanvebex.vpm1.query.catlet.view.VPM1QueryView;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;

/**
 * Shared by the tests: the folder of the user settings, bookmarks and reports, which surefire
 * points at target/test-settings (removed when the JVM ends; surefire runs each test class in its
 * own JVM), records the console where the portal stand-in prints its messages, starts a real query
 * CATlet on the seed's driver and presses the widgets of its view the way AWT would.
 */
public class QueryToolFixture {
  /**
   * The system property must be set; new File(null) throws NullPointerException and class
   * initialisation fails.
   */
  public static final File SETTINGS_DIR = new File(System.getProperty("catweb.settings.dir"));
  private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

  static {
    SETTINGS_DIR.mkdirs();
    // The folder is removed only when the JVM exits. Tests in one class share it, so a test
    // deletes any file it checks first.
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        delete(SETTINGS_DIR);
      }
    });
    // Every byte still reaches the original stdout and is also copied into the buffer.
    final PrintStream out = System.out;
    // Autoflush pushes each println through at once.
    System.setOut(new PrintStream(new java.io.OutputStream() {
      public void write(int b) {
        out.write(b);
        // The buffer is locked because dialog threads may print while a test reads or clears it.
        synchronized (console) {
          console.write(b);
        }
      }
    }, true));
  }

  /**
   * Children go before the folder, because File.delete fails on a non-empty directory. listFiles
   * is null for a plain file, which ends the recursion.
   */
  static void delete(File file) {
    File[] children = file.listFiles();
    for (int i = 0; children != null && i < children.length; i++) {
      delete(children[i]);
    }
    file.delete();
  }

  /** What was printed since the last clearConsole. */
  public static String console() {
    synchronized (console) {
      return console.toString();
    }
  }

  public static void clearConsole() {
    synchronized (console) {
      console.reset();
    }
  }

  /** A query CATlet started as the portal starts it: driver, optional env and object, start(). */
  public static VPM1QueryCATlet start(String driver, String env, String object) {
    VPM1QueryCATlet catlet = new VPM1QueryCATlet();
    catlet.setDriverID(driver);
    if (env != null) {
      catlet.setEnvName(env);
    }
    if (object != null) {
      catlet.setObjectName(object);
    }
    catlet.start();
    return catlet;
  }

  public static VPM1QueryView view(VPM1QueryCATlet catlet) {
    return (VPM1QueryView) catlet.getView();
  }

  /** A private field of the object or a superclass, such as a panel or a button of the view. */
  public static Object field(Object owner, String name) {
    // getDeclaredField sees only the class's own fields, so the loop walks up superclasses. The
    // most derived match wins.
    Class c = owner.getClass();
    while (c != null) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
      } catch (NoSuchFieldException e) {
        c = c.getSuperclass();
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }
    throw new RuntimeException("no field " + name + " in " + owner.getClass());
  }

  /** Presses a button (every button of the view is a java.awt.Button). */
  public static void press(Object button) {
    Button b = (Button) button;
    // dispatchEvent runs the listeners on this thread, so the handler has finished when press
    // returns.
    b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
  }

  /** Presses the button of the view held in the named field. */
  public static void press(Object owner, String buttonField) {
    press(field(owner, buttonField));
  }

  /** Chooses an item of a combo box as the user does from its drop-down list. */
  public static void choose(Object combo, String label) {
    ComboBox2 c = (ComboBox2) combo;
    c.setText(label);
    // setText alone notifies nobody; the ItemEvent drives the listeners.
    c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, label, ItemEvent.SELECTED));
  }

  /** The first button with this label inside the container. */
  public static Button findButton(Container container, String label) {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof Button && label.equals(((Button) children[i]).getLabel())) {
        return (Button) children[i];
      }
      if (children[i] instanceof Container) {
        Button b = findButton((Container) children[i], label);
        if (b != null) {
          return b;
        }
      }
    }
    // Returns null when no button has the label, searching nested containers depth-first.
    return null;
  }

  /**
   * Answers the next modal dialog (not a file dialog) by pressing its button with this label,
   * from another thread, since show() blocks the caller until then.
   */
  public static Thread answerNextDialog(final String buttonLabel) {
    // The dialog is answered on its own thread because the caller blocks in show(); callers can
    // join the returned thread.
    Thread t = new Thread() {
      public void run() {
        Dialog d = waitForDialog(false);
        if (d != null) {
          press(findButton(d, buttonLabel));
        }
      }
    };
    t.start();
    return t;
  }

  /** Answers the next file dialog with this folder and file name. */
  public static Thread answerNextFileDialog(final File directory, final String fileName) {
    Thread t = new Thread() {
      public void run() {
        FileDialog d = (FileDialog) waitForDialog(true);
        if (d != null) {
          d.setDirectory(directory.getPath() + File.separator);
          d.setFile(fileName);
          // Hiding the dialog makes its blocking show() return with the directory and file set.
          d.setVisible(false);
        }
      }
    };
    t.start();
    return t;
  }

  static Dialog waitForDialog(boolean fileDialog) {
    // Polls at most 200 times every 50 ms, about 10 seconds, and then gives null; the answering
    // thread then does nothing.
    for (int n = 0; n < 200; n++) {
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++) {
        if (windows[i] instanceof Dialog && windows[i].isShowing()
            && (windows[i] instanceof FileDialog) == fileDialog) {
          try {
            // Waits a further 200 ms after the dialog shows before it is returned. An interrupt
            // gives null.
            Thread.sleep(200);
          } catch (InterruptedException e) {
            return null;
          }
          return (Dialog) windows[i];
        }
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        return null;
      }
    }
    return null;
  }
}
