/*
 * Drives the query CATlet through its view: saving and loading .qry files, refusing files whose
 * environment or object does not match, the continue or abort question on unknown attributes, the
 * settings dialog, settings and history read back with their fallbacks, and bookmark shortcuts.
 * Each modal dialog is answered from a helper thread started before the press that opens it, so
 * the press can return. Each test starts from settings rewritten by the @Before method.
 */
package com.lanvebex.vpm1.query.catlet;

import static com.lanvebex.vpm1.query.catlet.QueryToolFixture.*;
import static org.junit.Assert.*;

import com.lanvebex.catweb.base.awt.Spinner;
import com.lanvebex.catweb.misc.panel.ComboBox2;
import com.lanvebex.catweb.portalDesktop.PortalDesktop;
import com.lanvebex.vpm1.query.catlet.view.VPM1QueryBrowseBar;
import com.lanvebex.vpm1.query.catlet.view.VPM1QueryChoiceDialog;
import com.lanvebex.vpm1.query.catlet.view.VPM1QuerySettings;
import com.lanvebex.vpm1.query.catlet.view.VPM1QueryView;

import java.awt.*;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.*;

import org.junit.Before;
import org.junit.Test;

public class FilesSettingsShortcutTest {
  /**
   * Prefix of every setting key that the tests write directly, for example KEY +
   * "number_of_history".
   */
  private static final String KEY = "VPM1QuerySettings.";

  @Before
  public void defaultSettings() {
    // Writes the values of a new settings object, so no Save or history write of one test reaches
    // the next.
    new VPM1QuerySettings().writeSettings();
  }

  // save a query with its options to a .qry file, load it back (context, text), load and run it
  @Test
  public void savesLoadsAndRunsAQueryFile() throws Exception {
    VPM1QueryCATlet c = start("VPM1", "ALPHA_DESIGN", "Part");
    VPM1QueryView v = view(c);
    condition(c).setText("AL-1001%");
    lastVerRev(c).setState(true);
    answerNextFileDialog(SETTINGS_DIR, "saved.qry");
    press(v, "saveQueryButton");
    String saved = read("saved.qry");
    assertTrue(saved, saved.contains("ENV ALPHA_DESIGN\nOBJECT Part\n"));
    // Environment, condition and option are changed so that the load can be seen to restore them.
    choose(field(v, "envSelector"), "ALPHA_RELEASE");
    condition(c).setText("other");
    lastVerRev(c).setState(false);
    answerNextFileDialog(SETTINGS_DIR, "saved.qry");
    // A plain load restores the environment and the text but runs nothing: no rows follow.
    press(v, "loadQueryButton");
    assertEquals("ALPHA_DESIGN", v.getCurrentEnv());
    assertEquals("AL-1001%", condition(c).getText());
    assertEquals(0, rows(c).size());
    answerNextFileDialog(SETTINGS_DIR, "saved.qry");
    // Load-and-run gives one row and takes the lastVerRev option from the file, which was switched
    // off before.
    press(v, "loadRunQueryButton");
    assertEquals(1, rows(c).size());
    assertTrue(lastVerRev(c).getState());
  }

  // a file out of context is refused with a message; unknown attributes ask continue/abort
  @Test
  public void refusesOutOfContextFilesAndAsksAboutUnknownAttributes() throws Exception {
    VPM1QueryCATlet c = start("VPM1", "ALPHA_DESIGN", "Part");
    VPM1QueryView v = view(c);
    // Both files name a context other than ALPHA_DESIGN and Part: env.qry by its environment,
    // obj.qry by its object.
    write("env.qry", "VPM1QUERY\nENV NOWHERE\nOBJECT Part\nLINE ~ ~ LIKE A%25 ~\n");
    write("obj.qry", "VPM1QUERY\nENV STATIC\nOBJECT Instance\nLINE ~ ~ LIKE A%25 ~\n");
    String[] refused = {"env.qry", "obj.qry"};
    for (int i = 0; i < refused.length; i++) {
      // The console is cleared on each pass, so the check sees only this file's message.
      clearConsole();
      answerNextFileDialog(SETTINGS_DIR, refused[i]);
      press(v, "loadQueryButton");
      // The expected message is msg_InvalidContext formatted with the full path: directory,
      // separator, file name.
      assertTrue(console(), console().contains("ERROR: " + MessageFormat.format(VPM1QueryLanguage
          .getMessagesString("msg_InvalidContext"), SETTINGS_DIR.getPath() + File.separator + refused[i])));
      assertEquals("", condition(c).getText());
    }
    // BOGUS and OLD are the unknown attributes. PART_NUMBER is the line that gives results.
    write("attr.qry", "VPM1QUERY\nENV ALPHA_DESIGN\nOBJECT Part\nLINE PART BOGUS %3D x ~\nLINE PART OLD %3D y ~\nOP AND\n"
        + "LINE PART PART_NUMBER LIKE AL-1001%25 ~\nOP AND\n");
    // The answer is set up before the press, because the question is modal and blocks the press
    // until it is answered.
    answerDialogs(VPM1QueryLanguage.getWidgetsString("b_abortLoading"));
    answerNextFileDialog(SETTINGS_DIR, "attr.qry");
    press(v, "loadQueryButton");
    // After abort, the advanced panel's stream holds no element.
    assertEquals(0, ((VPM1QueryStream) field(field(v, "advancedPanel"), "_queryStream")).getNbElement());
    answerDialogs(VPM1QueryLanguage.getWidgetsString("b_continueLoading"));
    answerNextFileDialog(SETTINGS_DIR, "attr.qry");
    // After continue, the lines are kept and the run gives two rows.
    press(v, "loadRunQueryButton");
    assertEquals(2, rows(c).size());
  }

  // the continue/abort question is answered even without a parent frame
  @Test
  public void choiceDialogWithoutParentFrameTakesTheAnswer() {
    final String ok = VPM1QueryLanguage.getWidgetsString("b_continueLoading");
    // Built with a null parent frame, which is the case under test.
    VPM1QueryChoiceDialog choice = new VPM1QueryChoiceDialog(null, "", "?", ok,
        VPM1QueryLanguage.getWidgetsString("b_abortLoading"));
    new Thread() {
      public void run() {
        Dialog d = waitForDialog(false);
        // Hides the dialog when the button is not found, so that show still returns and the test
        // cannot hang.
        if (findButton(d, ok) != null) press(findButton(d, ok)); else d.setVisible(false);
      }
    }.start();
    choice.show();
    // The choice field is true only when the continue button was pressed.
    assertTrue(choice.choice);
  }

  // the settings dialog: Save persists and applies, Cancel and closing drop the edits
  @Test
  public void settingsDialogSavesAndAppliesCancelAndCloseDropEdits() {
    VPM1QueryView v = view(start("VPM1", "ALPHA_DESIGN", "Part"));
    Component intermediateButton = (Component) field(field(v, "queryTypePanel"), "intermediateQueryButton");
    // Save with intermediate off and 50 lines: the button hides at once and the browse bar shows
    // 50 lines per page.
    editSettings(v, "b_saveSettings", false, 50);
    assertFalse(intermediateButton.isVisible());
    assertEquals(50, ((VPM1QueryBrowseBar) field(v, "browserPanel")).getNbLinesPerPage());
    // Cancel, and closing the window at the next line, both try intermediate on and 80 lines;
    // neither changes the button or the stored values.
    editSettings(v, "b_cancelSettings", true, 80);
    editSettings(v, null, true, 80);
    assertFalse(intermediateButton.isVisible());
    // A new settings object reads back what was persisted, not only what was applied.
    VPM1QuerySettings stored = new VPM1QuerySettings();
    stored.readSettings();
    assertFalse(stored.intermediateQueryRequired);
    assertEquals(50, stored.numberOfResultPerPage);
  }

  // the shortcut bookmarks the query URL; opening it runs that query with its options
  @Test
  public void shortcutBookmarksTheQueryAndOpeningItRunsIt() throws Exception {
    VPM1QueryCATlet c = start("VPM1", "ALPHA_DESIGN", "Part");
    condition(c).setText("AL-100%");
    lastVerRev(c).setState(true);
    press(view(c), "shortcutQueryButton");
    Properties bookmarks = new Properties();
    bookmarks.load(new java.io.StringReader(read("bookmarks.properties")));
    String url = bookmarks.getProperty("ALPHA_DESIGN-Part");
    // The URL carries driver, object, environment and the encoded stream, and ends with
    // queryType=100, the simple panel.
    assertTrue(url, url.startsWith("bean://com.lanvebex.vpm1.query.catlet.VPM1QueryCATlet?driverID=VPM1"
        + "&objectName=Part&envName=ALPHA_DESIGN&encodedStream=") && url.endsWith("&queryType=100"));
    // The option travels inside the encoded stream, so it shows only once the URL is decoded.
    assertTrue(url, URLDecoder.decode(url, "UTF-8").contains("OPTION lastVerRev"));
    // Opening the URL builds a new CATlet that runs the query: its text and option come back and
    // ten rows are shown.
    VPM1QueryCATlet opened = (VPM1QueryCATlet) PortalDesktop.openBean(url);
    assertEquals("AL-100%", condition(opened).getText());
    assertEquals(10, rows(opened).size());
    assertTrue(lastVerRev(opened).getState());
  }

  // a missing or unreadable setting falls back to its default; history limit and gap
  @Test
  public void settingsFallBackToDefaultsAndHistoryKeepsItsLimit() {
    VPM1QuerySettings s = new VPM1QuerySettings();
    String[] keys = {"display_all_results", "intermediate_query_required", "number_of_history",
        "last_queried_environment"};
    for (int i = 0; i < keys.length; i++) {
      // A null value leaves each of these settings missing.
      s.writeString(KEY + keys[i], null, true);
    }
    // A value that does not parse as a number.
    s.writeString(KEY + "number_of_result_per_page", "many", true);
    // The fields are set away from their defaults, so the reads can be seen to overwrite them.
    s.displayAllResults = true;
    s.intermediateQueryRequired = false;
    s.numberOfResultPerPage = s.numberOfHistoryKept = 1;
    s.lastEnvironment = "ALPHA_DESIGN";
    // The non-short-circuit | makes all five reads run. Each read returns false here, falling back
    // to its default.
    assertFalse(s.readDisplayAll() | s.readIntemediate() | s.readResultPerPage() | s.readNbHistory()
        | s.readEnv());
    assertFalse(s.displayAllResults);
    assertTrue(s.intermediateQueryRequired);
    // Defaults: 30 results per page and 10 history entries, compared in one assert.
    assertEquals(Arrays.asList(30, 10), Arrays.asList(s.numberOfResultPerPage, s.numberOfHistoryKept));
    assertNull(s.lastEnvironment);

    // Clears entries 0 to 11, so nothing is left over from earlier runs.
    for (int i = 0; i < 12; i++) {
      s.writeString(KEY + "history_string_" + i, null, true);
    }
    s.numberOfHistoryKept = 2;
    s.historyStrings = new Vector(Arrays.asList("a", "b", "c"));
    // With a limit of 2, only "a" and "b" are written.
    assertTrue(s.writeHistory());
    // Index 3 gets a value past the gap at index 2. readHistory stops at that gap, so it returns 2
    // and only "a" and "b".
    s.writeString(KEY + "history_string_3", "d", true);
    VPM1QuerySettings r = new VPM1QuerySettings();
    assertEquals(2, r.readHistory());
    assertEquals(Arrays.asList("a", "b"), r.historyStrings);
  }

  // a missing or broken file or URL form gives an error and leaves the stream as it was
  @Test
  public void brokenQueryFilesAndUrlsGiveErrors() throws Exception {
    String dir = SETTINGS_DIR.getPath();
    write("good.qry", "VPM1QUERY\nENV ALPHA_DESIGN\nOBJECT Part\nLINE ~ ~ LIKE A%25 ~\n");
    // This file has no OBJECT line, and its LINE stops after the attribute name.
    write("broken.qry", "VPM1QUERY\nENV ALPHA_DESIGN\nLINE PART NAME\n");
    VPM1QueryStream q = new VPM1QueryStream();
    assertEquals(0, q.loadQueryFromFile(dir, "good.qry").getError());
    // A missing file, a broken file, an OP with no line and a bad escape (%ZZ) each give a nonzero
    // error.
    assertTrue(q.loadQueryFromFile(dir, "missing.qry").getError() != 0);
    assertTrue(q.loadQueryFromFile(dir, "broken.qry").getError() != 0);
    assertTrue(q.setQueryStreamURL("VPM1QUERY\nOP AND\n").getError() != 0);
    assertTrue(q.setQueryStreamURL("VPM1QUERY\nLINE PART NAME LIKE %ZZ ~\n").getError() != 0);
    // After the failures, the stream still holds good.qry: its environment, one line and the
    // operand A%, decoded from A%25.
    assertEquals("ALPHA_DESIGN", q.getEnvironment());
    assertEquals(1, q.getNbElement());
    assertEquals("A%", q.getLine(0).getOperand1());
  }

  private static ComboBox2 condition(VPM1QueryCATlet c) {
    return (ComboBox2) field(field(view(c), "simpleQueryPanel"), "conditionString");
  }

  private static Checkbox lastVerRev(VPM1QueryCATlet c) {
    return (Checkbox) field(field(view(c), "optionsPanel"), "lastVerRev");
  }

  private static Vector rows(VPM1QueryCATlet c) {
    // Each result row has one entry in the sheet's objectUUID vector, so its size counts the rows.
    return (Vector) field(field(field(view(c), "resultPanel"), "objectSheet"), "objectUUID");
  }

  private static String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(SETTINGS_DIR, name).toPath()), "UTF-8");
  }

  private static void write(String name, String text) throws Exception {
    Files.write(new File(SETTINGS_DIR, name).toPath(), text.getBytes("UTF-8"));
  }

  // the panels ask one after the other (intermediate, then advanced): the same answer to each
  private static void answerDialogs(final String label) {
    new Thread() {
      public void run() {
        // Two rounds, one for each panel that asks. A round that finds no dialog presses nothing.
        for (int i = 0; i < 2; i++) {
          Dialog d = waitForDialog(false);
          if (d != null) {
            press(findButton(d, label));
          }
        }
      }
    }.start();
  }

  // from another thread: edits the modal settings dialog, then presses the button (null: closes it)
  private static void editSettings(VPM1QueryView v, final String button, final boolean intermediate,
      final int lines) {
    // Started before the press at the end, because that press blocks on the modal settings dialog.
    new Thread() {
      public void run() {
        Dialog d = waitForDialog(false);
        try {
          ((Checkbox) find(d, Checkbox.class, VPM1QueryLanguage.getWidgetsString("l_displayIntermediate")))
              .setState(intermediate);
          ((Spinner) find(d, Spinner.class, null)).setValue(lines);
        } finally {
          if (button == null) {
            d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
          } else {
            press(findButton(d, VPM1QueryLanguage.getWidgetsString(button)));
          }
        }
      }
    }.start();
    press(v, "settingsQueryButton");
  }

  private static Component find(Container c, Class type, String label) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      // Searches depth first. A non-null label is compared by casting to Checkbox, so it can be
      // given only when the type is Checkbox.
      Component found = type.isInstance(children[i])
          && (label == null || label.equals(((Checkbox) children[i]).getLabel())) ? children[i]
          : children[i] instanceof Container ? find((Container) children[i], type, label) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
