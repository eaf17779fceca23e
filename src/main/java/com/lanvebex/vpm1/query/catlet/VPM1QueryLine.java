package com.lanvebex.vpm1.query.catlet;

import com.lanvebex.catweb.base.util.Trace;

import java.util.Vector;

/**
 * One element of a query stream. It is either an operand or an operator:
 * an attribute line (table, attribute, operator and up to two values), the simple form of the
 * simple panel (operator and text, no table nor attribute), or an operator line holding an
 * AND/OR <CODE>VPM1QueryStreamOp</CODE>.
 */
public class VPM1QueryLine
{
    private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

    /**
     * Table name, null for the simple form
     */
    private String _Table = null;

    /**
     * Attribute name, null for the simple form
     */
    private String _Attribute = null;

    /**
     * Query operator, for example LIKE, &gt; or BETWEEN
     */
    private String _Operator = null;

    /**
     * First value
     */
    private String _Operand1 = null;

    /**
     * Second value, used by BETWEEN only
     */
    private String _Operand2 = null;

    /**
     * Logical operator, set only for an operator line
     */
    private VPM1QueryStreamOp _Op = null;

    /**
     * Attribute the line was built from, for tracability
     */
    private VPM1QueryAttribute _QueryAttribute = null;

    /**
     * Constructor of an attribute line.
     */
    public VPM1QueryLine(String aTable, String aAttribute, String aOperator,
                         String aOperand1, String aOperand2)
    {
        vpmTrace.println("VPM1QueryLine::VPM1QueryLine");
        _Table     = aTable;
        _Attribute = aAttribute;
        _Operator  = aOperator;
        _Operand1  = aOperand1;
        _Operand2  = aOperand2;
    }

    /**
     * Constructor of the simple form: the operator of the simple panel and its text, no table.
     */
    public VPM1QueryLine(String aOperator, String aOperand1)
    {
        // Table and attribute stay null; isSimpleQuery and getConditionLine tell the simple form
        // by its null table.
        this(null, null, aOperator, aOperand1, null);
    }

    /**
     * Constructor of an operator line, used by the stream to hold its AND/OR.
     */
    VPM1QueryLine(VPM1QueryStreamOp aOp)
    {
        // All query fields stay null here, so isNullTest is false and only getOp carries a value.
        vpmTrace.println("VPM1QueryLine::VPM1QueryLine");
        _Op = aOp;
    }

    public String getTable()
    {
        vpmTrace.println("VPM1QueryLine::getTable");
        return _Table;
    }

    public String getAttribute()
    {
        vpmTrace.println("VPM1QueryLine::getAttribute");
        return _Attribute;
    }

    public String getOperator()
    {
        vpmTrace.println("VPM1QueryLine::getOperator");
        return _Operator;
    }

    public String getOperand1()
    {
        vpmTrace.println("VPM1QueryLine::getOperand1");
        return _Operand1;
    }

    public String getOperand2()
    {
        vpmTrace.println("VPM1QueryLine::getOperand2");
        return _Operand2;
    }

    /**
     * True for an operator line
     */
    public boolean isOp()
    {
        vpmTrace.println("VPM1QueryLine::isOp");
        return _Op != null;
    }

    /**
     * The AND/OR of an operator line, null for an operand
     */
    public VPM1QueryStreamOp getOp()
    {
        vpmTrace.println("VPM1QueryLine::getOp");
        return _Op;
    }

    /**
     * Return the SQL condition of the line with a ? for each value, for example
     * PART.WEIGHT &gt; ? ; BETWEEN gives PART.WEIGHT &gt;= ? AND PART.WEIGHT &lt;= ? and IS NULL,
     * IS NOT NULL take no value. The simple form has no column, only its operator and ?: the model
     * rebuilds a full line for it. An operator line gives AND or OR.
     */
    public String getConditionLine()
    {
        vpmTrace.println("VPM1QueryLine::getConditionLine");
        if (_Op != null) return _Op.getValue();

        // The simple form has no column, so its condition starts with the operator, for example
        // LIKE ?.
        String column = (_Table == null) ? "" : _Table + "." + _Attribute + " ";
        if (VPM1QueryAttribute.BETWEEN.equals(_Operator))
            return column + ">= ? AND " + column + "<= ?";
        if (isNullTest())
            return column + _Operator;
        return column + _Operator + " ?";
    }

    /**
     * The values of the ? of getConditionLine, in order. A missing value is an empty string.
     */
    Vector getLineValues()
    {
        Vector values = new Vector();
        // This must match the ? count of getConditionLine: none for an operator or a null test,
        // two for BETWEEN, one otherwise. Otherwise getValues shifts every later value against its
        // ?.
        if (_Op != null || isNullTest()) return values;
        values.addElement(_Operand1 == null ? "" : _Operand1);
        if (VPM1QueryAttribute.BETWEEN.equals(_Operator))
            values.addElement(_Operand2 == null ? "" : _Operand2);
        return values;
    }

    /**
     * True for IS NULL and IS NOT NULL, which take no value
     */
    boolean isNullTest()
    {
        // The comparison is case-sensitive, so the operator must be written exactly as the
        // VPM1QueryAttribute constant is.
        return VPM1QueryAttribute.ISNULL.equals(_Operator) || VPM1QueryAttribute.ISNOTNULL.equals(_Operator);
    }

    public void setVPM1QueryAttribute(VPM1QueryAttribute aQueryAttribute)
    {
        vpmTrace.println("VPM1QueryLine::setVPM1QueryAttribute");
        _QueryAttribute = aQueryAttribute;
    }

    public VPM1QueryAttribute getVPM1QueryAttribute()
    {
        vpmTrace.println("VPM1QueryLine::getVPM1QueryAttribute");
        return _QueryAttribute;
    }
}
