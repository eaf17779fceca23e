/*
 * Drives the query tool's start-up and its context controls through its AWT widgets and checks
 * what they show. Each test starts a tool with a driver and an optional environment and object
 * type. It then reads private widgets by field name and compares their labels and selections with
 * expected comma-joined strings. Saved settings and system properties outlive a test, so the tests
 * that change them restore them in finally blocks. The project-dialog test answers the dialog from
 * a second thread, started before the button press and joined after it.
 */
package com.lanvebex.vpm1.query.catlet;

import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.misc.panel.ComboBox2;
import com.lanvebex.catweb.misc.panel.ComboElement;
import com.lanvebex.vpm1.query.catlet.view.VPM1ProjectSelector;
import com.lanvebex.vpm1.query.catlet.view.VPM1QuerySettings;
import com.lanvebex.vpm1.query.catlet.view.VPM1QueryView;
import org.junit.Test;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Vector;

import static com.lanvebex.vpm1.query.catlet.QueryToolFixture.*;
import static org.junit.Assert.*;

public class StartAndContextTest {

  /**
   * Joins the labels of the combo's drop-down items with commas and no spaces, in list order, so
   * items Part and Instance give "Part,Instance". An empty list gives an empty string.
   */
  private static String labels(Object owner, String combo) {
    Vector items = ((ComboBox2) field(owner, combo)).dropDownList;
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < items.size(); i++) {
      b.append(i == 0 ? "" : ",").append(((ComboElement) items.elementAt(i)).getLabel());
    }
    return b.toString();
  }

  /**
   * The text the combo currently shows, compared with the entry the test expects to be selected.
   */
  private static String text(Object owner, String combo) {
    return ((ComboBox2) field(owner, combo)).getText();
  }

  /**
   * Reads a sub-panel of the tool's view by field name, so the widgets inside it can be read in
   * turn.
   */
  private static Object panel(VPM1QueryCATlet catlet, String name) {
    return field(view(catlet), name);
  }

  // context checks shared by the tests: env, objects, simple operators, attributes, reports
  private static void assertContext(VPM1QueryCATlet catlet, String envs, String env, String objects,
      String object, String operators, String firstAttribute, int nbAttributes, String reports) {
    VPM1QueryView view = view(catlet);
    assertEquals(envs, labels(view, "envSelector"));
    assertEquals(env, text(view, "envSelector"));
    assertEquals(objects, labels(view, "objectSelector"));
    assertEquals(object, text(view, "objectSelector"));
    // A null operators argument skips the check of the simple panel's operator combo; the
    // object-type test passes null.
    if (operators != null) {
      assertEquals(operators, labels(panel(catlet, "simpleQueryPanel"), "QueryOperatorChoice"));
    }
    // Attributes sit in an AWT Choice, not a ComboBox2, so only the count and the first item are
    // checked: 6 for Instance and 7 for Part in these tests.
    Choice attributes = (Choice) field(panel(catlet, "advancedPanel"), "attributeChoice");
    assertEquals(nbAttributes, attributes.getItemCount());
    assertEquals(firstAttribute, attributes.getItem(0));
    assertEquals(reports, labels(panel(catlet, "reportingPanel"), "choiceReport"));
    // The report combo must show its first entry: "Part list,Part export" split on commas gives
    // "Part list".
    assertEquals(reports.split(",")[0], text(panel(catlet, "reportingPanel"), "choiceReport"));
  }

  /**
   * Writes the last environment and object type as saved settings; the first test expects start
   * with no environment to pick them up, and passing nulls resets them.
   */
  private static void saveContext(String env, String object) {
    VPM1QuerySettings settings = new VPM1QuerySettings();
    settings.lastEnvironment = env;
    settings.lastObject = object;
    settings.writeObject(false);
    settings.writeEnv(true);
  }

  /**
   * Collects every AWT List under the container, depth first in component order, without searching
   * inside a List. The dialog test relies on this order, taking the first List as projects and the
   * second as environments.
   */
  private static void lists(Container c, Vector found) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof List) {
        found.addElement(children[i]);
      } else if (children[i] instanceof Container) {
        lists((Container) children[i], found);
      }
    }
  }

  /**
   * List.select from code fires no item event, so an ITEM_STATE_CHANGED event is dispatched by
   * hand for the dialog's listeners to hear of the change.
   */
  private static void select(List list, String item) {
    list.select(Arrays.asList(list.getItems()).indexOf(item));
    list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
  }

  @Test
  public void startRestoresSavedContextAndParametersOverrideIt() {
    // The saved context outlives the test, so it is reset in finally even when an assertion fails.
    saveContext("ALPHA_DESIGN", "Instance");
    try {
      // With no environment or object given, the tool comes up on the saved ALPHA_DESIGN and
      // Instance, with Instance's attributes and reports.
      VPM1QueryCATlet saved = start("VPM1", null, null);
      assertContext(saved, "Static objects,ALPHA_DESIGN,ALPHA_RELEASE", "ALPHA_DESIGN",
          "Part,Instance", "Instance", "LIKE,=", "Instance.Instance name", 6,
          "Bill of materials,Instance export");
      // Explicit parameters win over the saved context: BETA_DESIGN and Part, whose operators add
      // <> and whose attribute count is 7.
      VPM1QueryCATlet given = start("VPM1", "BETA_DESIGN", "Part");
      assertContext(given, "Static objects,BETA_DESIGN,BETA_RELEASE", "BETA_DESIGN",
          "Part,Instance", "Part", "LIKE,=,<>", "Part.Number", 7, "Part list,Part export");
    } finally {
      saveContext(null, null);
    }
  }

  @Test
  public void unknownDriverOrLegacySettingOpensLegacyPageAndCloses() {
    // Expected console line for the legacy page; the second case expects localhost replaced by the
    // value of the server property.
    String legacy = "showCustomURL: http://localhost/casta/type.com.casta.generic.Query/"
        + "?CATLET_TYPE=JAVAQUERYTOOL&Specification=Query_Vpm1";
    clearConsole();
    // An unknown driver still gives a CATlet, but one that is already closed and holds no
    // components.
    VPM1QueryCATlet unknown = start("NO_SUCH_DRIVER", null, null);
    assertTrue(console().contains(legacy));
    assertTrue(CommonSupport.isClosed(unknown));
    assertEquals(0, unknown.getComponentCount());
    // System properties are global to the JVM, so both are cleared in finally to keep them from
    // reaching other tests.
    System.setProperty("VPM1Query.NewQueryDialogRequired", "False");
    System.setProperty("server", "portal.test");
    try {
      clearConsole();
      VPM1QueryCATlet legacyOn = start("VPM1", null, null);
      assertTrue("the page comes from the portal server", console().contains(legacy.replace("localhost", "portal.test")));
      assertTrue(CommonSupport.isClosed(legacyOn));
      assertEquals(0, legacyOn.getComponentCount());
    } finally {
      System.clearProperty("VPM1Query.NewQueryDialogRequired");
      System.clearProperty("server");
    }
  }

  @Test
  public void choosingAnEnvironmentRefillsObjectsAttributesOperatorsReports() {
    VPM1QueryCATlet catlet = start("VPM1", "BETA_DESIGN", "Instance");
    // Picking the static entry makes the environment STATIC and narrows the object types to Part,
    // which is selected even though Instance was asked for at start.
    choose(field(view(catlet), "envSelector"), "Static objects");
    assertEquals("STATIC", view(catlet).getCurrentEnv());
    assertContext(catlet, "Static objects,BETA_DESIGN,BETA_RELEASE", "Static objects", "Part",
        "Part", "LIKE,=,<>", "Part.Number", 7, "Part list,Part export");
  }

  @Test
  public void choosingAnObjectTypeRefillsAttributesAndReports() {
    VPM1QueryCATlet catlet = start("VPM1", "BETA_DESIGN", "Part");
    // Operators are skipped here (null); the environment stays BETA_DESIGN while the attributes
    // and reports switch to Instance's.
    choose(field(view(catlet), "objectSelector"), "Instance");
    assertContext(catlet, "Static objects,BETA_DESIGN,BETA_RELEASE", "BETA_DESIGN",
        "Part,Instance", "Instance", null, "Instance.Instance name", 6,
        "Bill of materials,Instance export");
  }

  @Test
  public void projectDialogSwitchesToTheChosenEnvironment() throws Exception {
    VPM1QueryCATlet catlet = start("VPM1", "BETA_DESIGN", "Part");
    Button project = (Button) field(view(catlet), "projectButton");
    assertTrue(project.isVisible());
    assertEquals("BETA", project.getLabel());
    // Filled by the answering thread: the project list, the environment list after GAMMA, then the
    // environment list after ALPHA.
    final String[] seen = new String[3];
    // Works the dialog from a second thread; join waits at most ten seconds, after which unset
    // entries stay null and the checks below fail.
    Thread answer = new Thread() {
      public void run() {
        Dialog d = waitForDialog(false);
        Vector found = new Vector();
        lists(d, found);
        List projects = (List) found.elementAt(0);
        List envs = (List) found.elementAt(1);
        seen[0] = Arrays.asList(projects.getItems()).toString();
        select(projects, "GAMMA");
        seen[1] = Arrays.asList(envs.getItems()).toString();
        select(projects, "ALPHA");
        seen[2] = Arrays.asList(envs.getItems()).toString();
        select(envs, "ALPHA_RELEASE");
        press(findButton(d, "OK"));
      }
    };
    answer.start();
    press(project);
    answer.join(10000);
    assertEquals("[ALPHA, BETA, GAMMA]", seen[0]);
    assertEquals("a project without environments lists none", "[]", seen[1]);
    assertEquals("[ALPHA_DESIGN, ALPHA_RELEASE]", seen[2]);
    // After OK the project button shows the chosen project and the tool switches to ALPHA_RELEASE,
    // which offers only Part as object type.
    assertEquals("ALPHA", project.getLabel());
    assertEquals("ALPHA_RELEASE", view(catlet).getCurrentEnv());
    assertContext(catlet, "Static objects,ALPHA_DESIGN,ALPHA_RELEASE", "ALPHA_RELEASE", "Part",
        "Part", "LIKE,=,<>", "Part.Number", 7, "Part list,Part export");
  }

  /**
   * Counts showing frames titled VPM1QueryCATlet and appends them to into in Frame.getFrames
   * order; the new-query test takes the last one as the new tool.
   */
  private static int queryFrames(Vector into) {
    Frame[] frames = Frame.getFrames();
    int n = 0;
    for (int i = 0; i < frames.length; i++) {
      if (frames[i].isShowing() && "VPM1QueryCATlet".equals(frames[i].getTitle())) {
        n++;
        into.addElement(frames[i]);
      }
    }
    return n;
  }

  @Test
  public void newQueryOpensAnotherToolOnTheSameDriver() {
    VPM1QueryCATlet catlet = start("VPM1", "BETA_DESIGN", "Part");
    int before = queryFrames(new Vector());
    press(view(catlet), "newQueryButton");
    Vector frames = new Vector();
    // Pressing new query must add exactly one showing query frame.
    assertEquals(before + 1, queryFrames(frames));
    Frame frame = (Frame) frames.lastElement();
    try {
      // The frame's first component is the new CATlet, which must be a different instance on the
      // same driver and still open.
      VPM1QueryCATlet opened = (VPM1QueryCATlet) frame.getComponent(0);
      assertNotSame(catlet, opened);
      assertEquals("VPM1", opened.getDriverID());
      assertFalse(CommonSupport.isClosed(opened));
    } finally {
      // Disposed in finally so the extra frame does not show up in later frame counts.
      frame.dispose();
    }
  }

  @Test
  public void whoAmIShowsDriverAndEnvironment() {
    VPM1QueryCATlet catlet = start("VPM1", "BETA_DESIGN", "Part");
    clearConsole();
    press(view(catlet), "whoamiButton");
    String out = console();
    assertTrue(out, out.contains("INFORMATION: "));
    assertTrue(out, out.contains("driver: VPM1"));
    assertTrue(out, out.contains("environment: BETA_DESIGN"));
  }

  @Test
  public void closeClosesAndDetachesTheCATlet() {
    VPM1QueryCATlet catlet = start("VPM1", "BETA_DESIGN", "Part");
    press(view(catlet), "exitQueryButton");
    assertTrue(CommonSupport.isClosed(catlet));
    clearConsole();
    // After exit, a whoami press prints nothing, showing the view's buttons no longer act.
    press(view(catlet), "whoamiButton");
    assertEquals("", console());
  }

  // VPM1ProjectSelector.setCurrentEnv and the static environment
  @Test
  public void projectSelectorStaticEnvironmentRule() {
    VPM1ProjectSelector selector = new VPM1ProjectSelector("VPM1");
    assertTrue(selector.isActivated());
    // Right after construction, STATIC leads to project BETA and its two environments.
    assertTrue(selector.setCurrentEnv("STATIC"));
    assertEquals("BETA", selector.getCurrentProject());
    assertEquals("[BETA_DESIGN, BETA_RELEASE]",
        Arrays.asList(selector.getCurrentEnvList()).toString());
    assertTrue(selector.setCurrentEnv("ALPHA_DESIGN"));
    assertEquals("ALPHA", selector.getCurrentProject());
    // STATIC keeps the project already current instead of going back to BETA.
    assertTrue(selector.setCurrentEnv("STATIC"));
    assertEquals("ALPHA", selector.getCurrentProject());
    assertEquals("STATIC", selector.getCurrentEnv());
    // An unknown environment returns false and clears both project and environment; a known one
    // afterwards sets both again.
    assertFalse(selector.setCurrentEnv("NO_SUCH_ENV"));
    assertNull(selector.getCurrentProject());
    assertNull(selector.getCurrentEnv());
    assertTrue(selector.setCurrentEnv("BETA_RELEASE"));
    assertEquals("BETA", selector.getCurrentProject());
    assertEquals("BETA_RELEASE", selector.getCurrentEnv());
  }
}
