package com.lanvebex.vpm1.query.catlet;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.*;

public class VPM1QueryStreamTest {

  private static VPM1QueryLine line(String attribute, String op, String v1, String v2) {
    return new VPM1QueryLine("PART", attribute, op, v1, v2);
  }

  private static final VPM1QueryStreamOp AND = new VPM1QueryStreamOp(VPM1QueryStreamOp.AND);
  private static final VPM1QueryStreamOp OR = new VPM1QueryStreamOp(VPM1QueryStreamOp.OR);

  // name LIKE 'A%', weight BETWEEN 1 AND 5, AND, lock owner IS NULL, OR
  private static VPM1QueryStream sample() {
    VPM1QueryStream s = new VPM1QueryStream();
    s.add(line("NAME", "LIKE", "A%", ""));
    s.add(line("WEIGHT", VPM1QueryAttribute.BETWEEN, "1", "5"));
    s.add(AND);
    s.add(line("LOCK_OWNER", VPM1QueryAttribute.ISNULL, "", ""));
    s.add(OR);
    return s;
  }

  private static Vector removed(VPM1QueryStream s, int position) {
    Vector v = new Vector();
    new VPM1QueryExpression(s).removeElement(position, v);
    return v;
  }

  private static Vector ints(int... values) {
    Vector v = new Vector();
    for (int i : values) v.addElement(Integer.valueOf(i));
    return v;
  }

  // Rule (jobs 9, 10): canAddOp while two operands wait, add(op) ignored otherwise, incomplete query
  @Test
  public void operatorsJoinOnlyTwoWaitingOperands() {
    VPM1QueryStream s = new VPM1QueryStream();
    s.add(AND);
    s.add(line("NAME", "=", "A", ""));
    s.add(OR);
    assertEquals(1, s.getNbElement());
    assertFalse(s.canAddOp());
    s.add(line("WEIGHT", ">", "10", ""));
    assertTrue("two operands wait: the advanced panel refuses it as incomplete", s.canAddOp());
    s.add(AND);
    s.add(AND);
    assertEquals(3, s.getNbElement());
    assertFalse(s.canAddOp());
    assertEquals("((PART.NAME = ?) AND (PART.WEIGHT > ?))", s.getCondition());
    s.add(line("STATUS", "=", "Released", ""));
    assertTrue(s.canAddOp());
    s.add(OR);
    assertFalse(s.canAddOp());
    assertEquals(5, s.getNbElement());
  }

  // Rule (jobs 6, 9, 10): condition lines and the stream's infix condition with its values as parameters
  @Test
  public void conditionsCarryValuesAsParameters() {
    assertEquals("PART.WEIGHT > ?", line("WEIGHT", ">", "10", "").getConditionLine());
    assertEquals("PART.WEIGHT >= ? AND PART.WEIGHT <= ?",
        line("WEIGHT", VPM1QueryAttribute.BETWEEN, "1", "5").getConditionLine());
    assertEquals("PART.LOCK_OWNER IS NULL", line("LOCK_OWNER", VPM1QueryAttribute.ISNULL, "x", "").getConditionLine());
    assertEquals("PART.LOCK_OWNER IS NOT NULL",
        line("LOCK_OWNER", VPM1QueryAttribute.ISNOTNULL, "x", "").getConditionLine());

    VPM1QueryStream s = sample();
    assertEquals("(((PART.NAME LIKE ?) AND (PART.WEIGHT >= ? AND PART.WEIGHT <= ?)) OR (PART.LOCK_OWNER IS NULL))",
        s.getCondition());
    assertEquals(Arrays.asList("A%", "1", "5"), s.getValues());

    VPM1QueryStream right = new VPM1QueryStream();
    right.add(line("NAME", "LIKE", "B%", ""));
    right.add(line("LOCK_OWNER", VPM1QueryAttribute.ISNOTNULL, "", ""));
    right.add(line("WEIGHT", "<", "3", ""));
    right.add(AND);
    right.add(OR);
    assertEquals("((PART.NAME LIKE ?) OR ((PART.LOCK_OWNER IS NOT NULL) AND (PART.WEIGHT < ?)))",
        right.getCondition());
    assertEquals(Arrays.asList("B%", "3"), right.getValues());
    assertEquals("", new VPM1QueryStream().getCondition());
  }

  // Rule (job 10): the advanced panel's rows, last element first, INDEX = stream position
  @Test
  public void expressionRowsStandLastElementFirst() {
    Hashtable rows = new VPM1QueryExpression(sample()).getExpression();
    assertEquals(ints(4, 3, 2, 1, 0), rows.get(VPM1QueryExpression.INDEX));
    assertEquals(Arrays.asList(
        "((PART.NAME LIKE 'A%' AND PART.WEIGHT BETWEEN 1 AND 5) OR PART.LOCK_OWNER IS NULL)",
        "PART.LOCK_OWNER IS NULL",
        "(PART.NAME LIKE 'A%' AND PART.WEIGHT BETWEEN 1 AND 5)",
        "PART.WEIGHT BETWEEN 1 AND 5",
        "PART.NAME LIKE 'A%'"), rows.get(VPM1QueryExpression.EXPRESSION));
  }

  // Rule (job 10): remove a row (removeElement + removeLines) and modify a row (replaceLine)
  @Test
  public void removingAndReplacingKeepsValidPostfix() {
    assertEquals(ints(0, 2), removed(sample(), 0));
    assertEquals(ints(1, 2), removed(sample(), 1));
    assertEquals(ints(3, 4), removed(sample(), 3));
    assertEquals(ints(2), removed(sample(), 2));

    VPM1QueryStream s = sample();
    s.removeLines(new int[] {2, 0});
    assertEquals("((PART.WEIGHT >= ? AND PART.WEIGHT <= ?) OR (PART.LOCK_OWNER IS NULL))", s.getCondition());
    assertFalse(s.canAddOp());

    s = sample();
    s.removeLines(new int[] {2});
    assertEquals(4, s.getNbElement());
    assertTrue("operands of a removed operator wait again", s.canAddOp());

    s = new VPM1QueryStream();
    s.add(line("NAME", "=", "A", ""));
    s.add(line("WEIGHT", ">", "10", ""));
    assertEquals(ints(1), removed(s, 1));

    s = sample();
    s.replaceLine(2, OR);
    s.replaceLine(3, line("STATUS", "=", "Released", ""));
    assertEquals("(((PART.NAME LIKE ?) OR (PART.WEIGHT >= ? AND PART.WEIGHT <= ?)) OR (PART.STATUS = ?))",
        s.getCondition());
    assertEquals(Arrays.asList("A%", "1", "5", "Released"), s.getValues());
  }

  // Rule (jobs 6, 15, 18): the simple panel's one-line form
  @Test
  public void simpleFormIsOneLineWithoutTable() {
    VPM1QueryStream simple = new VPM1QueryStream(new VPM1QueryLine("LIKE", "A%"));
    assertTrue(simple.isSimpleQuery() != 0);
    simple.convertToNTSimpleQuery();
    assertTrue(simple.isSimpleQuery() != 0);
    assertEquals("LIKE", simple.getLine(0).getOperator());
    assertEquals("A%", simple.getLine(0).getOperand1());

    VPM1QueryStream noText = new VPM1QueryStream(new VPM1QueryLine("=", null));
    noText.convertToNTSimpleQuery();
    assertEquals("", noText.getLine(0).getOperand1());

    assertEquals(0, new VPM1QueryStream(line("NAME", "LIKE", "A%", "")).isSimpleQuery());
    assertEquals(0, new VPM1QueryStream().isSimpleQuery());
    assertEquals(0, sample().isSimpleQuery());
  }

  // Rule (jobs 10, 11): options are replaced on each submit and never become lines
  @Test
  public void optionsAreReplacedNotAdded() {
    VPM1QueryStream s = sample();
    String condition = s.getCondition();
    s.setOptions(new Vector(Arrays.asList(VPM1QueryStream.lastVerRev_option, "AND")));
    s.setOptions(new Vector(Arrays.asList(VPM1QueryStream.byUser_option, "AND")));
    assertEquals(Arrays.asList("byUser", "AND"), s.getOptions());
    assertEquals(5, s.getNbElement());
    assertEquals(condition, s.getCondition());
    s.setOptions(new Vector());
    assertTrue(s.getOptions().isEmpty());
  }
}
