/*
 * Drives the query CATlet's simple, intermediate and advanced panels, its options panel and its
 * attribute views through their real AWT widgets, and checks row counts, count-button labels and
 * console messages. Each test starts its own CATlet and reaches private panels and buttons by
 * reflection through the fixture's field(). The helpers set a panel's inputs, press its buttons
 * with synthetic events and read back the size of a result sheet's objectUUID vector. A fresh
 * VPM1QuerySettings object is used to read what the view stored, so remembered values are checked
 * apart from the view.
 */
package com.lanvebex.vpm1.query.catlet;

import static com.lanvebex.vpm1.query.catlet.QueryToolFixture.*;
import static org.junit.Assert.*;

import com.lanvebex.catweb.misc.panel.ComboBox2;
import com.lanvebex.catweb.misc.panel.ComboElement;
import com.lanvebex.vpm1.query.catlet.view.VPM1QueryAdvanced;
import com.lanvebex.vpm1.query.catlet.view.VPM1QueryAttributeView;
import com.lanvebex.vpm1.query.catlet.view.VPM1QueryIntermediate;
import com.lanvebex.vpm1.query.catlet.view.VPM1QuerySettings;
import com.lanvebex.vpm1.query.catlet.view.VPM1QueryView;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.Test;

public class QueryPanelsTest {

  /**
   * choose() also fires an ItemEvent, so the panel reacts to the operator as it would to a user
   * pick; the condition text is set with no event, and the panel is returned for the caller to
   * press its buttons.
   */
  private static Object simple(VPM1QueryView v, String op, String text) {
    Object p = field(v, "simpleQueryPanel");
    choose(field(p, "QueryOperatorChoice"), op);
    ((ComboBox2) field(p, "conditionString")).setText(text);
    return p;
  }

  /**
   * The count is read from the button's own label, "Count: n" after a count that was accepted; on
   * a refused or failed count the label is unchanged, which tests check by comparing with the
   * label saved beforehand.
   */
  private static String count(Object panel) {
    press(panel, "countButton");
    return ((Button) field(panel, "countButton")).getLabel();
  }

  /**
   * One objectUUID entry per row the named sheet holds, so the size is the row count of that
   * sheet.
   */
  private static int rows(VPM1QueryView v, String sheet) {
    return ((Vector) field(field(field(v, "resultPanel"), sheet), "objectUUID")).size();
  }

  /**
   * tableAttributes maps a table alias such as "Instance" or "Part" to the Vector of attribute
   * views shown for that table.
   */
  private static Vector table(Object panel, String alias) {
    return (Vector) ((Hashtable) field(panel, "tableAttributes")).get(alias);
  }

  /**
   * The view is returned so a test can press its +/- button later or read its query line.
   */
  private static VPM1QueryAttributeView line(Vector table, int i, String op, String[] values) {
    VPM1QueryAttributeView a = (VPM1QueryAttributeView) table.elementAt(i);
    a.selectOperator(op);
    a.setValues(values);
    return a;
  }

  /**
   * The query type button must be pressed first so that the intermediate panel is the one in use.
   */
  private static Object intermediate(VPM1QueryView v) {
    press(field(v, "queryTypePanel"), "intermediateQueryButton");
    return field(v, "intermediatePanel");
  }

  /**
   * AWT's setState fires no ItemEvent, so the event is dispatched by hand for the options panel to
   * enable or disable the boxes that depend on this one.
   */
  private static void check(Object options, String name, boolean state) {
    Checkbox c = (Checkbox) field(options, name);
    c.setState(state);
    c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c,
        state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
  }

  /**
   * List.select fires no event either; the dispatched item is the row index as an Integer, as AWT
   * sends it for a List.
   */
  private static void pick(Object advanced, int row) {
    List l = (List) field(advanced, "expressionList");
    l.select(row);
    l.dispatchEvent(new ItemEvent(l, ItemEvent.ITEM_STATE_CHANGED, new Integer(row), ItemEvent.SELECTED));
  }

  // simple query by the Submit button and by Enter; history, operator, env and object remembered
  @Test
  public void simpleQuerySubmitFillsSheetsAndIsRemembered() {
    VPM1QueryView v = view(start("VPM1", "ALPHA_DESIGN", "Part"));
    // Stores another environment, object and operator first, so the checks at the end pass only if
    // the view writes its own values back.
    VPM1QuerySettings reset = new VPM1QuerySettings();
    reset.lastEnvironment = "BETA_DESIGN";
    reset.lastObject = "Instance";
    reset.lastOperator = "<>";
    reset.writeObject(false);
    reset.writeEnv(false);
    reset.writeOperator(true);

    press(simple(v, "LIKE", "AL-100%"), "submitButton");
    assertEquals(20, rows(v, "objectSheet"));

    // Enter in the text field arrives as an ActionEvent on its textField and must run the query
    // just as the Submit button does.
    ComboBox2 text = (ComboBox2) field(simple(v, "=", "AL-1021"), "conditionString");
    text.textField.dispatchEvent(new ActionEvent(text.textField, ActionEvent.ACTION_PERFORMED, "AL-1021"));
    assertEquals(1, rows(v, "objectSheet"));
    // The history keeps the newest condition first: AL-1021 at index 0, the earlier AL-100% at
    // index 1.
    assertEquals("AL-1021", ((ComboElement) text.dropDownList.elementAt(0)).getLabel());
    assertEquals("AL-100%", ((ComboElement) text.dropDownList.elementAt(1)).getLabel());

    VPM1QuerySettings s = new VPM1QuerySettings();
    s.readOperator();
    s.readEnv();
    s.readObject();
    assertEquals("=", s.lastOperator);
    assertEquals("ALPHA_DESIGN", s.lastEnvironment);
    assertEquals("Part", s.lastObject);
  }

  // simple count shows the number of matching objects on the count button
  @Test
  public void simpleCountShowsNumberOfMatches() {
    VPM1QueryView v = view(start("VPM1", "ALPHA_DESIGN", "Part"));
    assertEquals("Count: 11", count(simple(v, "LIKE", "AL-101%")));
  }

  // an empty simple condition is refused with a message, for submit and count
  @Test
  public void emptySimpleConditionIsRefused() {
    VPM1QueryView v = view(start("VPM1", "ALPHA_DESIGN", "Part"));
    Object p = simple(v, "LIKE", "");
    // Saved before the press, since a refused count must leave the label as it was.
    String label = ((Button) field(p, "countButton")).getLabel();
    clearConsole();
    press(p, "submitButton");
    assertTrue(console(), console().contains("WARNING: The query condition is empty"));
    clearConsole();
    assertEquals(label, count(p));
    assertTrue(console(), console().contains("WARNING: The query condition is empty"));
    // No results are shown for a refused query: the object sheet stays hidden and holds no rows.
    assertFalse(((java.awt.Component) field(field(v, "resultPanel"), "objectSheet")).isVisible());
    assertEquals(0, rows(v, "objectSheet"));
  }

  // intermediate query on two tables, AND/OR inside and between tables, + and - lines
  @Test
  public void intermediateQueryOnTwoTables() {
    VPM1QueryView v = view(start("VPM1", "ALPHA_DESIGN", "Instance"));
    Object p = intermediate(v);
    Vector inst = table(p, "Instance");
    Vector part = table(p, "Part");
    line(inst, 1, "=", new String[] {"1"});
    // The button of an Instance line adds a line after it, so Instance goes from 3 views to 4 and
    // the new one sits at index 2.
    press(((VPM1QueryAttributeView) inst.elementAt(1)).getButton());
    assertEquals(4, inst.size());
    VPM1QueryAttributeView added = line(inst, 2, "=", new String[] {"2"});
    ((Choice) ((Hashtable) field(p, "tablesOperator")).get("Instance")).select("OR");
    line(part, 0, "LIKE", new String[] {"AL-100%"});
    line(part, 1, "=", null);
    line(part, 2, "<", new String[] {"5"});
    // With the Instance lines joined by OR and the tables joined by the default operator, 5
    // objects match; joining the tables by OR at submit gives 17.
    assertEquals("Count: 5", count(p));

    ((Choice) field(p, "tableOpChoice")).select("OR");
    press(p, "submitButton");
    assertEquals(17, rows(v, "objectSheet"));
    assertEquals(17, rows(v, "partSheet"));
    // All three sheets hold the same number of rows, one per object found.
    assertEquals(17, rows(v, "fatherSheet"));

    // The added line's button now removes it, back to 3 Instance views; with the tables joined by
    // AND the count is 3.
    press(added.getButton());
    assertEquals(3, inst.size());
    ((Choice) field(p, "tableOpChoice")).select("AND");
    assertEquals("Count: 3", count(p));

    VPM1QueryIntermediate panel = (VPM1QueryIntermediate) p;
    // Loading a stream with one PART.WEIGHT line and then an empty stream must leave the third
    // Part view on "<".
    panel.setQueryStream(new VPM1QueryStream(new VPM1QueryLine("PART", "WEIGHT", ">", "5", null)));
    panel.getQueryData();
    panel.setQueryStream(new VPM1QueryStream());
    assertEquals("a reload starts from the initial operator", "<",
        ((VPM1QueryAttributeView) table(p, "Part").elementAt(2)).operator.getSelectedItem());
    String[] ops = {"="};
    // One attribute on each of the tables T1, T2 and T3: the query data holds 3 attribute lines
    // plus 2 lines linking the tables, 5 elements.
    panel.setQueryAttributes(new VPM1QueryAttribute[] {
        new VPM1QueryAttribute("A", "A", "T1", "T1", "E", "O", "O", "VARCHAR", null, null, "a", ops),
        new VPM1QueryAttribute("B", "B", "T2", "T2", "E", "O", "O", "VARCHAR", null, null, "b", ops),
        new VPM1QueryAttribute("C", "C", "T3", "T3", "E", "O", "O", "VARCHAR", null, null, "c", ops)});
    assertEquals("three tables are linked twice", 5, panel.getQueryData().getNbElement());
  }

  // advanced query: append, AND/OR, incomplete refused, modify, remove, clear; submit and count
  @Test
  public void advancedQueryExpressionEditing() {
    VPM1QueryView v = view(start("VPM1", "ALPHA_DESIGN", "Part"));
    press(field(v, "queryTypePanel"), "advancedQueryButton");
    Object p = field(v, "advancedPanel");
    List list = (List) field(p, "expressionList");
    Choice attr = (Choice) field(p, "attributeChoice");

    ((VPM1QueryAttributeView) field(p, "currentAttribute")).setValues(new String[] {"AL-100%"});
    press(p, "addAttr");
    attr.select("Part.Weight (kg)");
    // Choice.select fires no event, so it is dispatched to make the panel switch its current
    // attribute, which is read again afterwards.
    attr.dispatchEvent(new ItemEvent(attr, ItemEvent.ITEM_STATE_CHANGED, attr.getSelectedItem(), ItemEvent.SELECTED));
    VPM1QueryAttributeView weight = (VPM1QueryAttributeView) field(p, "currentAttribute");
    weight.selectOperator(">");
    weight.setValues(new String[] {"1.5"});
    press(p, "addAttr");
    assertEquals(2, list.getItemCount());

    // Two expressions with no AND or OR between them: submit and count are both refused as
    // incomplete, the count label is kept and no rows are loaded.
    String label = ((Button) field(p, "countButton")).getLabel();
    clearConsole();
    press(p, "submitButton");
    assertEquals(label, count(p));
    assertTrue(console(), console().contains("WARNING: The query condition is incomplete"));
    assertEquals(0, rows(v, "objectSheet"));

    press(p, "addAND");
    // Joined by AND 8 objects match; modifying with the third item selected turns that item into
    // an OR one and widens the match to 21.
    assertEquals("Count: 8", count(p));
    pick(p, 2);
    press(p, "modifyAttr");
    assertTrue(list.getItem(2), list.getItem(2).contains(" OR "));
    assertEquals("Count: 21", count(p));

    pick(p, 1);
    // The weight view is still the current attribute, so its new value replaces list item 1 on
    // modify and the count drops to 20.
    weight.setValues(new String[] {"9"});
    press(p, "modifyAttr");
    assertEquals("PART.WEIGHT > 9", list.getItem(1));
    assertEquals("Count: 20", count(p));

    pick(p, 1);
    // Removing the weight expression leaves only the part-number one, which gives the same 20 rows
    // as the simple AL-100% query.
    press(p, "removeAttr");
    assertEquals(1, list.getItemCount());
    assertEquals("PART.PART_NUMBER LIKE 'AL-100%'", list.getItem(0));
    press(p, "submitButton");
    assertEquals(20, rows(v, "objectSheet"));

    press(p, "clearQuery");
    assertEquals(0, list.getItemCount());
    ((VPM1QueryAdvanced) p).setQueryAttributes(new VPM1QueryAttribute[0]);
    assertEquals(0, attr.getItemCount());
  }

  // query options narrow the results; byUser and the configurable-part variants follow their option
  @Test
  public void queryOptionsNarrowTheResults() {
    VPM1QueryView v = view(start("VPM1", "ALPHA_DESIGN", "Part"));
    // Counts for AL-% parts: 35 with no option, 24 with the latest version/revision only, 4 locked
    // by the user, 2 configurable with the CH variant, and 35 again once all are off.
    Object p = simple(v, "LIKE", "AL-%");
    Object o = field(v, "optionsPanel");
    assertEquals("Count: 35", count(p));
    check(o, "lastVerRev", true);
    assertEquals("Count: 24", count(p));
    check(o, "lastVerRev", false);
    check(o, "lockedObject", true);
    // byUser is enabled only after lockedObject is checked, and withCH only after cfgablePart,
    // which is why check() dispatches an event.
    assertTrue(((Checkbox) field(o, "byUser")).isEnabled());
    check(o, "byUser", true);
    assertEquals("Count: 4", count(p));
    check(o, "lockedObject", false);
    check(o, "cfgablePart", true);
    assertTrue(((Checkbox) field(o, "withCH")).isEnabled());
    check(o, "withCH", true);
    assertEquals("Count: 2", count(p));
    check(o, "withCH", false);
    check(o, "cfgablePart", false);
    assertEquals("Count: 35", count(p));
  }

  // a server error (text where a number is expected) comes back as an ERROR message
  @Test
  public void serverErrorComesBackAsMessage() {
    VPM1QueryView v = view(start("VPM1", "ALPHA_DESIGN", "Part"));
    Object p = intermediate(v);
    Vector part = table(p, "Part");
    line(part, 0, "LIKE", new String[] {"AL-100%"});
    // Without the Part line at index 4, the query returns 20 rows, as in the simple AL-100% query.
    line(part, 3, "=", null);
    press(p, "submitButton");
    assertEquals(20, rows(v, "objectSheet"));
    String label = ((Button) field(p, "countButton")).getLabel();
    // "abc" compared with "<" against a number makes the server fail: an ERROR line is printed,
    // the 20 rows already shown stay, and count keeps its label.
    line(part, 4, "<", new String[] {"abc"});
    clearConsole();
    press(p, "submitButton");
    assertTrue(console(), console().contains("ERROR: "));
    assertEquals(20, rows(v, "objectSheet"));
    clearConsole();
    assertEquals(label, count(p));
    assertTrue(console(), console().contains("ERROR: "));
  }

  // attribute view values: BETWEEN needs two, IS NULL none, nothing entered gives no line
  @Test
  public void attributeViewValueRules() {
    VPM1QueryView v = view(start("VPM1", "ALPHA_DESIGN", "Part"));
    Vector part = table(intermediate(v), "Part");
    // BETWEEN shows two value fields and builds a condition with two placeholders, one for each
    // bound.
    VPM1QueryAttributeView w = line(part, 4, "BETWEEN", new String[] {"1", "2"});
    assertEquals(2, w.attributeValue.getComponentCount());
    assertEquals("PART.WEIGHT >= ? AND PART.WEIGHT <= ?", w.getQueryLine().getConditionLine());
    // BETWEEN with only one value builds no query line at all.
    w.setValues(new String[] {"1"});
    assertNull(w.getQueryLine());
    // IS NULL removes every value field and needs no value.
    line(part, 4, "IS NULL", null);
    assertEquals(0, w.attributeValue.getComponentCount());
    assertEquals("PART.WEIGHT IS NULL", w.getQueryLine().getConditionLine());
    // A value of only a blank counts as nothing entered, so there is no line.
    line(part, 4, "<", new String[] {" "});
    assertNull(w.getQueryLine());
    VPM1QueryAttribute status = ((VPM1QueryAttributeView) part.elementAt(3)).getAttribute();
    // A value that has a synonym is replaced by it, Frozen by FRZ, while IW, which has none, is
    // kept as given.
    status.setValues(new String[] {"Frozen", "IW"});
    assertEquals("a value that is no synonym is kept", "[FRZ, IW]", Arrays.toString(status.getValues()));
  }
}
