package com.lanvebex.vpm1.query.catlet;

import com.lanvebex.catweb.base.util.Trace;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class contains all data required to manage one attribute instance. 
 *
 */
public class VPM1QueryAttribute 

{
    private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");
    
	/** 
	 * BETWEEN operator, without Value the Query Generator adds Line Value >= ? AND Line Value <= ?
	 */
	public static String BETWEEN = new String("BETWEEN");
	
	/** 
	 *  ISNULL operator, without Value the Query Generator adds Line Value IS NULL
	 */
	public static String ISNULL = new String("IS NULL");
	
	/** 
	 *  ISNOTNULL operator, without Value the Query Generator adds Line Value IS NOT NULL
	 */
	public static String ISNOTNULL = new String("IS NOT NULL");
	
	/** 
	 *  DATE type 
	 */
	public static String DATE      = new String("DATE"); 
    
	/** 
	 *  TIME type 
	 */
    public static String TIME      = new String("TIME");
    
    /** 
     *  TIMESTAMP type
     */
    public static String TIMESTAMP = new String("TIMESTAMP");
    
	/** 
	 * Name for attribute Long Name
	 */
	public String _Name = null;

	/** 
	 * Name for attribute Short Name
	 */
	public String _Alias = null;

	/** 
	 * Env table name on system DataBase
	 */
	public String _TableName = null;

	/** 
	 * Alias of the env table
	 */
	public String _TableAlias = null;
    
	/**
	 * Name for Environment
	 */
	public String _Env = null;

	/**
	 * Name for Type
	 */
	public String _ObjectName = null;

	/**
	 * Alias for Type
	 */
	public String _ObjectAlias = null;

	/**
	 * Type of attribute
	 */
	public String _DBType = null;

	/**
	 * List of authorized values
	 */
	public String[] _AuthorizedValue = null;

	/**
	 * List of value with readable internal name
	 */
	public String[] _SynonymeValue = null;

	/**
	 * Name for Default Value of attribute
	 */
	public String _DefaultValue = null;

    /**
     * List of Query operator for attribute
     */
    public String[] _QueryOperator = null;

	/** 
	 * List of Value (String)
	 */
	private Vector _Values = new Vector();

	/** 
	 * Current query operator
	 */
	private String _Operator = null;

	/**
	 * Convert Value, used for internal name
	 */
	private Hashtable _convertSynVal = null;
	
	/** 
	 * Constructor, get attribute long name.
	 * 
	 * @param aEnv The environment name
	 * @param aName The long name
	 */
	public VPM1QueryAttribute(          String aName,        String aAlias, 
			                            String aTableName,   String aTableAlias,
			                            String aEnv,
			                            String aObjectName,  String aObjectAlias,
			                            String aDBType,
			                            String[] aAuthorizedValue,
			                            String[] aSynonymeValue,
			                            String aDefaultValue, 
			                            String[] aQueryOperator) 
	{
        vpmTrace.println("VPM1QueryAttribute::VPM1QueryAttribute");
        
        // Set attribute
		_Name             = aName;
		_Alias            = aAlias;
		_TableName        = aTableName;
		_TableAlias       = aTableAlias;
		_Env              = aEnv;
		_ObjectName       = aObjectName;
		_ObjectAlias      = aObjectAlias;
		_DBType           = aDBType;
		_AuthorizedValue  = aAuthorizedValue;
		_SynonymeValue    = aSynonymeValue;
		_DefaultValue     = aDefaultValue;
        // The first listed operator becomes the current one; with a null or empty list the
        // operator stays null.
        if ( (_QueryOperator = aQueryOperator) != null && _QueryOperator.length > 0)
            setOperator(_QueryOperator[0]);
		
        // Search alias for all Authorized Value
        int l = 0;
        // The synonym map is built only when synonyms exist, and _AuthorizedValue must be at least
        // as long as _SynonymeValue or the loop throws.
        if (_SynonymeValue != null) l = _SynonymeValue.length;
        if (l > 0) {
        	// Maps each readable synonym to its authorized value, so getValues returns internal
        	// values. A later duplicate synonym replaces the earlier entry.
        	_convertSynVal = new Hashtable();
	        for (int i = 0; i < l; i ++)
	        	_convertSynVal.put(_SynonymeValue[i],_AuthorizedValue[i]);
        }
	}
	/** 
	 * Set Value, very important for date. Any sting is accepted
	 * @param aValues 
	 */
	public void setValues(String[] aValues) 
	{
        vpmTrace.println("VPM1QueryAttribute::setValue");
        
		// Clear earlier values
		_Values.removeAllElements();
		
		// A null array leaves the attribute with no values, and getValues then returns null.
		if (aValues != null) {
			int l = aValues.length;
			for (int i = 0; i < l; i++) 
				_Values.addElement(aValues[i]);
		}
	}
	 
	public String getLongName()
	{
        vpmTrace.println("VPM1QueryAttribute::getLongName");
        
		// Builds the qualified column name from the table alias and the short name, for example
		// alias "T" and name "A" give "T.A".
		return (_TableAlias+"."+_Alias);
	}

	/**
	 * Get attribute value (without delimiter symbol) 
	 */
	public String[] getValues() 
	{
        vpmTrace.println("VPM1QueryAttribute::getValues");
        
		// Test if no value
		String[] values = null;
		int l = _Values.size();
		// With no values this stays null rather than an empty array; the conversion loop below
		// then runs zero times.
		if (l > 0) {
			values = new String[l];
			_Values.copyInto(values);
		}
		
		// Is there value conversion ?
		if (_convertSynVal != null) {
			// Convert each synonym; a value that is not a synonym, such as an authorized value, is
			// kept as it is
			for (int i = 0; i < l; i ++)
				if (_convertSynVal.containsKey(values[i]))
					values[i] = (String)_convertSynVal.get(values[i]);
		}
		return values;
	}
		
	/**
	 * Set operator
	 */
	public void setOperator(String aOperator) 
	{
        vpmTrace.println("VPM1QueryAttribute::setOperator");
		_Operator = aOperator;
	}
	
	/**
	 * to retrieve The operator
	 */
	public String getOperator() 
	{
        vpmTrace.println("VPM1QueryAttribute::getOperator");
		return _Operator;
	}
	
	/** 
	 * To get query attribute line. Only the first two attribute values are reported.
	 */
	public VPM1QueryLine getQueryLine() 
	{ 
        vpmTrace.println("VPM1QueryAttribute::getQueryLine");
        
        // Get first and second value, operator is responsible to analyse the values
        String[] values = getValues();
        
        // Missing values default to empty strings, so the query line never receives null operands.
        String first = ""; String second = "";
        
        if (values != null && values.length > 0) first  = values[0];
        // Values beyond the second are dropped; BETWEEN uses both, single-value operators only the
        // first.
        if (values != null && values.length > 1) second = values[1];
		
        // Build the VPM1QueryLine and add attribute for tracability
		VPM1QueryLine aQueryLine = new VPM1QueryLine(_TableName, _Name, getOperator(), first, second);
		// The line keeps a reference back to this attribute so the condition can be traced to its
		// source.
		aQueryLine.setVPM1QueryAttribute(this); 
		return aQueryLine; 
	}

    /**
     * Return the condition line
     * @return incomplete condition line
     */
    public String getCondition()
    {
        vpmTrace.println("VPM1QueryAttribute::getCondition");
        return getQueryLine().getConditionLine();   
    }
    
    /** 
     * Get a clone of this object
     */
    public VPM1QueryAttribute getClone() 
    {
         // The arrays are passed by reference, so the clone shares them; the current values and
         // any operator set later are not carried over, and the operator is reset to the first
         // listed one.
         return new VPM1QueryAttribute(_Name, _Alias, 
                                     _TableName, _TableAlias,
                                     _Env,
                                     _ObjectName, _ObjectAlias, 
                                     _DBType,
                                     _AuthorizedValue, _SynonymeValue,
                                     _DefaultValue, 
                                     _QueryOperator);
    }
}
