package com.lanvebex.vpm1.query.catlet;

import com.lanvebex.catweb.base.util.Trace;

/**
 * A logical operator of a query stream: AND or OR. It joins the two expressions before it in the
 * stream.
 */
public class VPM1QueryStreamOp
{
    private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

    /**
     * AND operator
     */
    public static String AND = "AND";

    /**
     * OR operator
     */
    public static String OR = "OR";

    /**
     * Operator value, AND or OR
     */
    private String _Value = null;

    /**
     * Constructor.
     * @param aValue AND or OR, as shown in the operator choices
     */
    public VPM1QueryStreamOp(String aValue)
    {
        vpmTrace.println("VPM1QueryStreamOp::VPM1QueryStreamOp");
        // The value is not checked and any string is kept. isAND, like the check in readText,
        // compares case-sensitively.
        _Value = aValue;
    }

    /**
     * Get the operator value, AND or OR
     */
    public String getValue()
    {
        vpmTrace.println("VPM1QueryStreamOp::getValue");
        return _Value;
    }

    /**
     * True for AND
     */
    public boolean isAND()
    {
        vpmTrace.println("VPM1QueryStreamOp::isAND");
        return AND.equals(_Value);
    }
}
