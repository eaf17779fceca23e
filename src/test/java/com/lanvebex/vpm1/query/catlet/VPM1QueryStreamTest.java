/*
 * Tests the postfix query stream behind the advanced panel: query lines are operands and AND/OR
 * entries are operators joining the two entries before them. The stream renders as an infix
 * condition with ? placeholders, plus the values in the same order. Helpers build a fixed
 * five-entry sample and collect the positions that VPM1QueryExpression.removeElement reports for a
 * removal.
 */
package com.lanvebex.vpm1.query.catlet;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.*;

public class VPM1QueryStreamTest {

  /**
   * Every test line is on table PART, so conditions read PART.<attribute>.
   */
  private static VPM1QueryLine line(String attribute, String op, String v1, String v2) {
    return new VPM1QueryLine("PART", attribute, op, v1, v2);
  }

  private static final VPM1QueryStreamOp AND = new VPM1QueryStreamOp(VPM1QueryStreamOp.AND);
  private static final VPM1QueryStreamOp OR = new VPM1QueryStreamOp(VPM1QueryStreamOp.OR);

  // name LIKE 'A%', weight BETWEEN 1 AND 5, AND, lock owner IS NULL, OR
  private static VPM1QueryStream sample() {
    // Postfix positions: 0 NAME, 1 WEIGHT, 2 AND, 3 LOCK_OWNER, 4 OR, meaning ((NAME AND WEIGHT)
    // OR LOCK_OWNER).
    VPM1QueryStream s = new VPM1QueryStream();
    s.add(line("NAME", "LIKE", "A%", ""));
    s.add(line("WEIGHT", VPM1QueryAttribute.BETWEEN, "1", "5"));
    s.add(AND);
    s.add(line("LOCK_OWNER", VPM1QueryAttribute.ISNULL, "", ""));
    s.add(OR);
    return s;
  }

  /**
   * Collects into a new Vector the positions removeElement reports for removing the entry at
   * position.
   */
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

  // canAddOp while two operands wait, add(op) ignored otherwise, incomplete query
  @Test
  public void operatorsJoinOnlyTwoWaitingOperands() {
    VPM1QueryStream s = new VPM1QueryStream();
    // An operator with nothing waiting is dropped, and so is the OR after a single line, leaving
    // one element.
    s.add(AND);
    s.add(line("NAME", "=", "A", ""));
    s.add(OR);
    assertEquals(1, s.getNbElement());
    assertFalse(s.canAddOp());
    s.add(line("WEIGHT", ">", "10", ""));
    assertTrue("two operands wait: the advanced panel refuses it as incomplete", s.canAddOp());
    // The first AND joins the two waiting lines; the second finds only one operand and is dropped,
    // so the count is 3.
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

  // the postfix stream's infix condition, with its values as parameters in order
  @Test
  public void conditionsCarryValuesAsParameters() {
    VPM1QueryStream s = sample();
    // BETWEEN renders as a >= and <= pair with two parameters, 1 then 5; IS NULL gives none.
    assertEquals("(((PART.NAME LIKE ?) AND (PART.WEIGHT >= ? AND PART.WEIGHT <= ?)) OR (PART.LOCK_OWNER IS NULL))",
        s.getCondition());
    assertEquals(Arrays.asList("A%", "1", "5"), s.getValues());

    // AND joins the last two lines, then OR joins the first line with that result, so the nesting
    // falls on the right.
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

  // remove a row (removeElement + removeLines) keeps valid postfix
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
    // Dropping only the AND leaves four entries with two operands waiting, so an operator may be
    // added again.
    s.removeLines(new int[] {2});
    assertEquals(4, s.getNbElement());
    assertTrue("operands of a removed operator wait again", s.canAddOp());

    s = new VPM1QueryStream();
    s.add(line("NAME", "=", "A", ""));
    s.add(line("WEIGHT", ">", "10", ""));
    // With no operator yet, removing a line takes only that line.
    assertEquals(ints(1), removed(s, 1));
  }

  // the simple panel's one-line form; a query on one table line is not simple
  @Test
  public void simpleFormIsOneLineWithoutTable() {
    // A line with an operator but no attribute; after conversion its first operand is empty and
    // the stream counts as simple, a nonzero result.
    VPM1QueryStream noText = new VPM1QueryStream(new VPM1QueryLine("=", null));
    noText.convertToNTSimpleQuery();
    assertEquals("", noText.getLine(0).getOperand1());
    assertTrue(noText.isSimpleQuery() != 0);
    // A line on a table, an empty stream and a multi-line stream all give 0.
    assertEquals(0, new VPM1QueryStream(line("NAME", "LIKE", "A%", "")).isSimpleQuery());
    assertEquals(0, new VPM1QueryStream().isSimpleQuery());
    assertEquals(0, sample().isSimpleQuery());
  }
}
