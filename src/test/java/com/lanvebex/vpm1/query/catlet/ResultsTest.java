/*
 * Checks the result side of the query view: paging through the browse bar, the part, father and
 * object sheets staying aligned, bookmarks and the popup menu, report generation, and the browse
 * bar's page arithmetic alone. Queries are set on the simple panel and sheets are reached by
 * reflection, then driven with synthetic mouse, adjustment and item events. A sheet's line mapping
 * turns a shown row into the index of the row as added, so sorting and paging change what cell()
 * reads. Settings, bookmarks and reports are files in the fixture's settings folder.
 */
package com.lanvebex.vpm1.query.catlet;

import com.lanvebex.catweb.base.awt.ScrollerBar;
import com.lanvebex.catweb.misc.panel.CellString;
import com.lanvebex.catweb.misc.panel.ComboBox2;
import com.lanvebex.catweb.misc.panel.GiverPopup;
import com.lanvebex.catweb.misc.panel.Sheet;
import com.lanvebex.vpm1.query.catlet.view.VPM1QueryAttributeView;
import com.lanvebex.vpm1.query.catlet.view.VPM1QueryBrowseBar;
import com.lanvebex.vpm1.query.catlet.view.VPM1QuerySettings;
import com.lanvebex.vpm1.query.catlet.view.VPM1QueryView;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

import static com.lanvebex.vpm1.query.catlet.QueryToolFixture.*;
import static org.junit.Assert.*;

public class ResultsTest {

  /**
   * The operator is set with setText only, firing no event; submitting is optional so a test can
   * move to another panel before any query runs.
   */
  private static VPM1QueryView query(String object, String text, boolean submit) {
    VPM1QueryView view = view(start("VPM1", "ALPHA_DESIGN", object));
    Object simple = field(view, "simpleQueryPanel");
    ((ComboBox2) field(simple, "QueryOperatorChoice")).setText("LIKE");
    ((ComboBox2) field(simple, "conditionString")).setText(text);
    if (submit) {
      press(simple, "submitButton");
    }
    return view;
  }

  private static Sheet sheet(VPM1QueryView view, String name) {
    // Each named field of the result panel wraps a Sheet, kept in its sheetResult field.
    return (Sheet) field(field(field(view, "resultPanel"), name), "sheetResult");
  }

  private static int rows(Sheet s) {
    return s.getLineMapping().size();
  }

  private static String cell(Sheet s, int shown) {
    // Shown row 0 after a sort may map to, say, added row 7; that index picks the row in the rows
    // vector, and the first cell's text is returned.
    int added = ((Integer) s.getLineMapping().elementAt(shown)).intValue();
    return ((CellString) ((Vector) ((Vector) field(s, "rows")).elementAt(added)).elementAt(0)).getText();
  }

  private static void mouse(Sheet s, int row, int clicks, int button, int modifiers) {
    Component grid = s.getComponent(0);
    // Row -1 presses on the title band at y 5; data row r is at 29 + 18 r, so row 0 at 29 and row
    // 1 at 47, on the grid that is the sheet's first child.
    int y = row < 0 ? 5 : 29 + 18 * row;
    grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, modifiers, 5, y, clicks, false, button));
  }

  private static void userScroll(ScrollerBar bar, int value) {
    bar.setValue(value);
    // The event is dispatched so the sheet's listeners treat the change as one made by the user.
    bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
  }

  private static void choosePage(VPM1QueryBrowseBar bar, String page) {
    Choice c = (Choice) field(bar, "choicePage");
    c.select(page);
    // Choice.select fires no ItemEvent, so it is sent by hand for the bar to change page.
    c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, page, ItemEvent.SELECTED));
  }

  private static String range(VPM1QueryBrowseBar bar) {
    // The first and last line numbers of the current page, such as "11..20" for page 2 at 10 lines
    // a page.
    int[] r = bar.getRange();
    return r[0] + ".." + r[1];
  }

  // lines per page and maximum from the settings, next/previous/page choice, display all
  @Test
  public void pagesThroughResults() {
    VPM1QuerySettings settings = new VPM1QuerySettings();
    // The stored settings are read first so that only these three values change before they are
    // written back.
    settings.readSettings();
    settings.displayAllResults = false;
    settings.numberOfResultPerPage = 10;
    settings.numberMaxOfResultdisplayed = 30;
    settings.writeSettings();
    VPM1QueryView view = query("Part", "AL-%", true);
    VPM1QueryBrowseBar bar = (VPM1QueryBrowseBar) field(view, "browserPanel");
    Sheet s = sheet(view, "objectSheet");
    // 35 AL- parts at 10 lines a page make 4 pages, the last holding 5 rows; Display all then
    // shows up to the maximum of 30.
    assertEquals("4", ((Label) field(bar, "nbPagesLabel")).getText());
    assertEquals(10, rows(s));
    assertEquals("AL-1000", cell(s, 0));
    press(bar, "nextArrow");
    assertEquals("AL-1005", cell(s, 0));
    choosePage(bar, "4");
    assertEquals(5, rows(s));
    assertEquals("AL-1019", cell(s, 0));
    assertFalse(((Component) field(bar, "nextArrow")).isEnabled());
    press(bar, "previousArrow");
    assertEquals(10, rows(s));
    assertEquals("AL-1010", cell(s, 0));
    press(bar, "displayAll");
    assertEquals(30, rows(s));
    assertEquals("AL-1000", cell(s, 0));
  }

  // part, father and object sheets row-aligned, title sort followed by all, scroll bars together
  @Test
  public void sheetsStayAligned() {
    VPM1QueryView view = query("Instance", "AL-%", true);
    Sheet part = sheet(view, "partSheet");
    Sheet father = sheet(view, "fatherSheet");
    Sheet object = sheet(view, "objectSheet");
    Vector before = object.getLineMapping();
    // A double press on the title of column 0 sorts it ascending, shown by the /\ mark in the
    // title.
    mouse(object, -1, 2, MouseEvent.BUTTON1, 0);
    assertEquals("Instance name /\\", object.getTitleColumn(0).getText());
    assertFalse(before.equals(object.getLineMapping()));
    // The same line mapping is applied to the part and father sheets, so a row shows an instance,
    // its part and its father together.
    assertEquals(object.getLineMapping(), part.getLineMapping());
    assertEquals(object.getLineMapping(), father.getLineMapping());
    for (int r = 0; r < rows(object); r++) {
      // An instance name is its part's name followed by a dot, as AL-1004.1 under part AL-1004,
      // whose father is AL-1001.
      assertTrue(cell(object, r).startsWith(cell(part, r) + "."));
      if (r > 0) {
        assertTrue(cell(object, r - 1).compareTo(cell(object, r)) < 0);
      }
      if (cell(object, r).equals("AL-1004.1")) {
        assertEquals("AL-1001", cell(father, r));
      }
    }
    // Scrolling one sheet by hand moves the other two sheets to the same position, 4.
    userScroll(part.getVScroll(), 4);
    assertEquals(4, object.getVScroll().getValue());
    assertEquals(4, father.getVScroll().getValue());
  }

  // bookmark button, double-click on a row, portal menu on a right-click
  @Test
  public void bookmarksSelection() throws Exception {
    VPM1QueryView view = query("Part", "AL-1001%", true);
    Sheet s = sheet(view, "objectSheet");
    File file = new File(SETTINGS_DIR, "bookmarks.properties");
    // The file is removed so that only the bookmarks made here are read back.
    file.delete();
    mouse(s, 0, 1, MouseEvent.BUTTON1, 0);
    // A press with Ctrl held adds row 1 to the selected row 0, so the bookmark button saves both,
    // keyed by object type and identifier.
    mouse(s, 1, 1, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
    press(field(view, "browserPanel"), "bookmark");
    Properties saved = new Properties();
    FileInputStream in = new FileInputStream(file);
    saved.load(in);
    in.close();
    assertEquals("AL-1001 A Wing assembly", saved.getProperty("Part:PRT-AD-003"));
    assertEquals("AL-1001 B Wing assembly", saved.getProperty("Part:PRT-AD-004"));

    clearConsole();
    // A plain press on row 1 drops row 0 from the selection, so the double press bookmarks only
    // the second part.
    mouse(s, 1, 1, MouseEvent.BUTTON1, 0);
    mouse(s, 1, 2, MouseEvent.BUTTON1, 0);
    assertTrue(console().contains("bookmark: Part:PRT-AD-004 AL-1001 B"));
    assertFalse(console().contains("PRT-AD-003"));

    final GiverPopup giver = (GiverPopup) field(s, "giver");
    final PopupMenu[] menu = new PopupMenu[1];
    // Wraps the sheet's popup giver to catch the menu built on a right press, whose first item
    // must bookmark only the row pressed.
    s.setSelViewcallback(new GiverPopup() {
      public PopupMenu getPopup() {
        return menu[0] = giver.getPopup();
      }

      public PopupMenu getColumnPopup() {
        return giver.getColumnPopup();
      }
    });
    clearConsole();
    mouse(s, 0, 1, MouseEvent.BUTTON3, 0);
    MenuItem item = menu[0].getItem(0);
    assertEquals("Bookmark", item.getLabel());
    item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "Bookmark"));
    assertTrue(console().contains("bookmark: Part:PRT-AD-003 AL-1001 A"));
    assertFalse(console().contains("PRT-AD-004"));
  }

  // generate the selected report for the current query and its options, add the query to that report
  @Test
  public void reportsCurrentQuery() throws Exception {
    VPM1QueryView view = query("Part", "AL-1%", false);
    press(field(view, "queryTypePanel"), "advancedQueryButton");
    Object advanced = field(view, "advancedPanel");
    ((VPM1QueryAttributeView) field(advanced, "currentAttribute")).setValues(new String[] {"AL-100%"});
    press(advanced, "addAttr");
    ((Checkbox) field(field(view, "optionsPanel"), "lastVerRev")).setState(true);
    Object reporting = field(view, "reportingPanel");
    choose(field(reporting, "choiceReport"), "Part export");
    clearConsole();
    press(reporting, "addReport");
    // The generated report is opened through a file URL, and the reports folder then holds exactly
    // that one CSV file.
    assertTrue(console(), console().contains("showCustomURL: file:"));
    File[] reports = new File(SETTINGS_DIR, "reports").listFiles();
    assertEquals(1, reports.length);
    assertTrue(reports[0].getName().startsWith("Part_export-ALPHA_DESIGN-Part"));
    assertTrue(reports[0].getName().endsWith(".csv"));
    String csv = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
    // AL-1009 B is present while AL-1010 and A revisions are absent, so the report used the
    // advanced AL-100% condition, not the simple AL-1%, along with the option.
    assertTrue(csv.contains("\"AL-1009\",\"B\""));
    assertFalse(csv.contains("AL-1010") || csv.contains("\"A\""));
    press(reporting, "addQuery");
    assertTrue(console().contains("INFORMATION: The query was added to the report Part export."));
  }

  // browse bar option clamps, page ranges, page count ceiling, next/previous limits
  @Test
  public void browseBarPageArithmetic() {
    VPM1QueryBrowseBar bar = new VPM1QueryBrowseBar();
    final Vector sent = new Vector();
    bar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sent.addElement(e.getActionCommand());
      }
    });
    Label pages = (Label) field(bar, "nbPagesLabel");
    // As the checks show, (false, 25, -7) yields -1 lines a page and range 1..-1, while (true, 0,
    // 5) raises the lines a page to 1.
    bar.setOptions(false, 25, -7);
    assertEquals("1..-1", range(bar));
    assertEquals(-1, bar.getNbLinesPerPage());
    bar.setOptions(true, 0, 5);
    assertEquals(1, bar.getNbLinesPerPage());
    bar.setOptions(true, 10, 5);
    bar.setResult(0);
    assertEquals("0", pages.getText());
    // The page count is rounded up: 30 results at 10 a page make 3 pages, 31 make 4.
    bar.setResult(30);
    assertEquals("3", pages.getText());
    bar.setResult(31);
    assertEquals("4", pages.getText());
    assertEquals("1..10", range(bar));
    // Previous on page 1 sends no action to the listeners.
    press(bar, "previousArrow");
    assertEquals(0, sent.size());
    choosePage(bar, "2");
    assertEquals("11..20", range(bar));
    for (int i = 0; i < 3; i++) {
      press(bar, "nextArrow");
    }
    assertEquals("31..40", range(bar));
    assertEquals(3, sent.size());
    bar.setResult(31);
    choosePage(bar, "4");
    bar.updateResult(15);
    assertEquals("2", pages.getText());
    assertEquals("1..10", range(bar));
    assertEquals("a result shrunk below the current page asks for page 1", 5, sent.size());
    bar.updateResult(5);
    // A single page hides the next arrow; growing back to 31 results shows it again.
    assertFalse(((Component) field(bar, "nextArrow")).isVisible());
    bar.updateResult(31);
    assertTrue("a result grown to several pages can be browsed", ((Component) field(bar, "nextArrow")).isVisible());
  }
}
