package com.lanvebex.vpm1.query.catlet;

import com.lanvebex.catweb.base.util.Trace;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The rows of the advanced panel's list for a query stream, one row per stream element.
 * An operand's row shows its condition with its values, for example PART.WEIGHT &gt; 10; an
 * operator's row shows, bracketed, the expression it closes, for example
 * (PART.WEIGHT &gt; 10 AND PART.NAME LIKE 'A%').
 */
public class VPM1QueryExpression
{
    /**
     * Every row's text is built in the constructor, so later changes to the stream are not
     * reflected until a new VPM1QueryExpression is built.
     */
    private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

    /**
     * Key of the Vector of stream positions (Integer)
     */
    public static String INDEX = "INDEX";

    /**
     * Key of the Vector of row texts (String)
     */
    public static String EXPRESSION = "EXPRESSION";

    private VPM1QueryStream _Stream = null;

    /**
     * Row text of each stream position
     */
    private String[] _Text = null;

    /**
     * For each stream position, the position of the operator that joins it, -1 while it waits
     */
    private int[] _Parent = null;

    /**
     * Constructor, builds the rows of the stream.
     */
    public VPM1QueryExpression(VPM1QueryStream aStream)
    {
        vpmTrace.println("VPM1QueryExpression::VPM1QueryExpression");
        _Stream = aStream;
        int nb = aStream.getNbElement();
        _Text = new String[nb];
        _Parent = new int[nb];

        // Positions whose expression waits for an operator
        Vector waiting = new Vector();
        for (int i = 0; i < nb; i++) {
            _Parent[i] = -1;
            VPM1QueryLine line = aStream.getLine(i);
            // An operator joins the two expressions last waiting. For A B AND C OR, positions 0
            // and 1 get parent 2, positions 2 and 3 get parent 4, and row 4 reads ((A AND B) OR
            // C). An operator with fewer than two waiting keeps its own text and is parent of no
            // one.
            if (line.isOp() && waiting.size() >= 2) {
                // The right side is on top of the waiting list, so it is taken first; swapping the
                // two would mirror the text.
                int right = ((Integer)waiting.lastElement()).intValue();
                waiting.removeElementAt(waiting.size() - 1);
                int left = ((Integer)waiting.lastElement()).intValue();
                waiting.removeElementAt(waiting.size() - 1);
                _Parent[left] = i;
                _Parent[right] = i;
                _Text[i] = "(" + _Text[left] + " " + line.getOp().getValue() + " " + _Text[right] + ")";
            }
            else {
                _Text[i] = getText(line);
            }
            // Every position waits afterwards, an operator included, since its expression can be
            // an operand of a later operator.
            waiting.addElement(new Integer(i));
        }
    }

    /**
     * Return the rows, last stream element first: the Vector under INDEX holds the stream
     * position (Integer) of each row, the one under EXPRESSION its text (String).
     */
    public Hashtable getExpression()
    {
        vpmTrace.println("VPM1QueryExpression::getExpression");
        Vector index = new Vector();
        Vector expression = new Vector();
        // From the end, so row r holds position length-1-r; with five elements, row 0 is position
        // 4, the whole expression.
        for (int i = _Text.length - 1; i >= 0; i--) {
            index.addElement(new Integer(i));
            expression.addElement(_Text[i]);
        }
        Hashtable result = new Hashtable();
        result.put(INDEX, index);
        result.put(EXPRESSION, expression);
        return result;
    }

    /**
     * Fill aDeleted with the stream positions (Integer) to remove with the element at aPosition,
     * so that the stream stays valid postfix. An operand goes with the operator that joins it,
     * whose other side takes its place; an operand that waits goes alone; an operator goes alone
     * and leaves its operands waiting.
     */
    public void removeElement(int aPosition, Vector aDeleted)
    {
        vpmTrace.println("VPM1QueryExpression::removeElement");
        aDeleted.addElement(new Integer(aPosition));
        // Only an operand that an operator has joined takes that operator along.
        if (!_Stream.getLine(aPosition).isOp() && _Parent[aPosition] >= 0)
            aDeleted.addElement(new Integer(_Parent[aPosition]));
    }

    /**
     * Text of one line: column, operator and values, for example PART.WEIGHT BETWEEN 1 AND 5.
     * Numbers are shown as they are, other values between quotes.
     */
    private String getText(VPM1QueryLine aLine)
    {
        if (aLine.isOp()) return aLine.getOp().getValue();
        StringBuffer text = new StringBuffer();
        if (aLine.getTable() != null)
            text.append(aLine.getTable()).append(".").append(aLine.getAttribute()).append(" ");
        text.append(aLine.getOperator());
        if (VPM1QueryAttribute.BETWEEN.equals(aLine.getOperator()))
            text.append(" ").append(quote(aLine.getOperand1())).append(" AND ").append(quote(aLine.getOperand2()));
        else if (!aLine.isNullTest())
            text.append(" ").append(quote(aLine.getOperand1()));
        return text.toString();
    }

    /**
     * Double.parseDouble also accepts forms such as 1e3 or a value with surrounding spaces, which
     * are then shown unquoted. A null value is shown as ''.
     */
    private String quote(String aValue)
    {
        if (aValue == null) aValue = "";
        try {
            Double.parseDouble(aValue);
            return aValue;
        }
        catch (NumberFormatException e) {
            return "'" + aValue + "'";
        }
    }
}
