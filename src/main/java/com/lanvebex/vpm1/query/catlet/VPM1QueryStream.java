package com.lanvebex.vpm1.query.catlet;

import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.utils.VPM1QueryResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * A query: attribute lines (operands) and AND/OR operators in postfix order, for example
 * A B AND C OR for ((A AND B) OR C). The options of the options panel and the context
 * (environment and object) are kept beside the lines.
 *
 * The same text form is used for the query files and the shortcut URL. It is a header line, then
 * one record a line, its fields split by a space. Each field is URL-encoded (UTF-8), so it holds
 * no space nor line break; a null field is written ~ and an empty one "", which the encoding
 * never gives:
 * <PRE>
 * VPM1QUERY
 * ENV ENV1
 * OBJECT Part
 * OPTION lastVerRev
 * OPTION AND
 * LINE PART WEIGHT %3E 10 ""
 * LINE PART NAME LIKE A%25 ""
 * OP AND
 * </PRE>
 * LINE records hold table, attribute, operator, first and second value; the simple form is
 * LINE ~ ~ operator text ~.
 */
public class VPM1QueryStream
{
    private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

    /**
     * Options, as sent to the server
     */
    public static String CSBProduct_option  = "CSBProduct";
    public static String lastVerRev_option  = "lastVerRev";
    public static String lockedObject_option = "lockedObject";
    public static String byUser_option      = "byUser";
    public static String cfgablePart_option = "cfgablePart";
    public static String withOptDic_option  = "withOptDic";
    public static String withCH_option      = "withCH";
    public static String withDateMS_option  = "withDateMS";
    public static String withRangeMS_option = "withRangeMS";

    /**
     * First line of the text form
     */
    private static String HEADER = "VPM1QUERY";

    /**
     * A null field in the text form
     */
    private static String NULL_FIELD = "~";

    /**
     * An empty field in the text form
     */
    private static String EMPTY_FIELD = "\"\"";

    /**
     * Lines of the query in postfix order (VPM1QueryLine, operators included)
     */
    private Vector _Lines = new Vector();

    /**
     * Options (String), each followed by AND
     */
    private Vector _Options = new Vector();

    private String _Env = null;
    private String _Object = null;

    public VPM1QueryStream()
    {
        vpmTrace.println("VPM1QueryStream::VPM1QueryStream");
    }

    /**
     * Constructor of a one-line stream, such as the simple form.
     */
    public VPM1QueryStream(VPM1QueryLine aLine)
    {
        vpmTrace.println("VPM1QueryStream::VPM1QueryStream");
        _Lines.addElement(aLine);
    }

    /**
     * Append an operand
     */
    public void add(VPM1QueryLine aLine)
    {
        vpmTrace.println("VPM1QueryStream::add");
        _Lines.addElement(aLine);
    }

    /**
     * Append an operator. It is ignored unless two operands wait for it, so the stream stays valid
     * postfix: the intermediate panel adds its table link even when only one table has lines.
     */
    public void add(VPM1QueryStreamOp aOp)
    {
        vpmTrace.println("VPM1QueryStream::add");
        // A refused operator is dropped without any sign to the caller.
        if (canAddOp()) _Lines.addElement(new VPM1QueryLine(aOp));
    }

    /**
     * Get the line at a position; an operator is a line whose isOp() is true
     */
    public VPM1QueryLine getLine(int i)
    {
        vpmTrace.println("VPM1QueryStream::getLine");
        // Throws ArrayIndexOutOfBoundsException outside 0 to getNbElement()-1.
        return (VPM1QueryLine)_Lines.elementAt(i);
    }

    /**
     * Number of lines, operators included
     */
    public int getNbElement()
    {
        vpmTrace.println("VPM1QueryStream::getNbElement");
        return _Lines.size();
    }

    public void replaceLine(int i, VPM1QueryLine aLine)
    {
        vpmTrace.println("VPM1QueryStream::replaceLine");
        _Lines.setElementAt(aLine, i);
    }

    public void replaceLine(int i, VPM1QueryStreamOp aOp)
    {
        vpmTrace.println("VPM1QueryStream::replaceLine");
        _Lines.setElementAt(new VPM1QueryLine(aOp), i);
    }

    /**
     * Remove the lines at the given positions. The positions are those before any removal, in any
     * order.
     */
    public void removeLines(int[] aPositions)
    {
        vpmTrace.println("VPM1QueryStream::removeLines");
        // One flag per position makes a repeated position harmless. A position out of range throws
        // in this first loop, before any line is removed.
        boolean[] removed = new boolean[_Lines.size()];
        for (int i = 0; i < aPositions.length; i++)
            removed[aPositions[i]] = true;
        // From the end, so the positions still to remove do not move
        for (int i = removed.length - 1; i >= 0; i--)
            if (removed[i]) _Lines.removeElementAt(i);
    }

    /**
     * Remove all lines; options and context are kept
     */
    public void clearCriteria()
    {
        vpmTrace.println("VPM1QueryStream::clearCriteria");
        _Lines.removeAllElements();
    }

    /**
     * True while two or more operands wait for an operator: an operand adds one waiting
     * expression, an operator joins two into one.
     */
    public boolean canAddOp()
    {
        vpmTrace.println("VPM1QueryStream::canAddOp");
        int waiting = 0;
        for (int i = 0; i < _Lines.size(); i++)
            waiting += ((VPM1QueryLine)_Lines.elementAt(i)).isOp() ? -1 : 1;
        return waiting >= 2;
    }

    /**
     * Return 1 for the simple form (one line, operator and text, no table), else 0
     */
    public int isSimpleQuery()
    {
        vpmTrace.println("VPM1QueryStream::isSimpleQuery");
        if (_Lines.size() != 1) return 0;
        VPM1QueryLine line = (VPM1QueryLine)_Lines.elementAt(0);
        // The simple form is told only by its null table.
        return (!line.isOp() && line.getTable() == null) ? 1 : 0;
    }

    /**
     * Rebuild the line of a simple query in the form the simple panel reads: its operator and a
     * text that is never null. Any other stream is left as it is.
     */
    public void convertToNTSimpleQuery()
    {
        vpmTrace.println("VPM1QueryStream::convertToNTSimpleQuery");
        if (isSimpleQuery() == 0) return;
        VPM1QueryLine line = (VPM1QueryLine)_Lines.elementAt(0);
        // The rebuilt line drops the second value and the VPM1QueryAttribute of the old line.
        String text = (line.getOperand1() == null) ? "" : line.getOperand1();
        _Lines.setElementAt(new VPM1QueryLine(line.getOperator(), text), 0);
    }

    /**
     * Set the options, replacing the earlier ones
     */
    public void setOptions(Vector aOptions)
    {
        vpmTrace.println("VPM1QueryStream::setOptions");
        // The Vector is copied, so later changes to the caller's Vector do not reach the stream;
        // the elements themselves are shared.
        _Options = (Vector)aOptions.clone();
    }

    /**
     * Get the options as given to setOptions, empty when none
     */
    public Vector getOptions()
    {
        vpmTrace.println("VPM1QueryStream::getOptions");
        // This is the stream's own Vector, not a copy: changing it changes the options that are
        // saved and sent.
        return _Options;
    }

    public void setContext(String aEnv, String aObject)
    {
        vpmTrace.println("VPM1QueryStream::setContext");
        _Env = aEnv;
        _Object = aObject;
    }

    public String getEnvironment()
    {
        vpmTrace.println("VPM1QueryStream::getEnvironment");
        return _Env;
    }

    public String getObject()
    {
        vpmTrace.println("VPM1QueryStream::getObject");
        return _Object;
    }

    /**
     * Return the whole SQL condition in infix, with a ? for each value, every line and every
     * operator bracketed: A B AND gives ((A) AND (B)). Empty for an empty stream; operands still
     * waiting for an operator are only listed one after the other.
     */
    public String getCondition()
    {
        vpmTrace.println("VPM1QueryStream::getCondition");
        Vector waiting = new Vector();
        for (int i = 0; i < _Lines.size(); i++) {
            VPM1QueryLine line = (VPM1QueryLine)_Lines.elementAt(i);
            if (!line.isOp()) {
                // Each line is bracketed on its own, so the AND inside a BETWEEN condition stays
                // one unit next to an OR.
                waiting.addElement("(" + line.getConditionLine() + ")");
            }
            else if (waiting.size() >= 2) {
                String right = (String)waiting.lastElement();
                waiting.removeElementAt(waiting.size() - 1);
                String left = (String)waiting.lastElement();
                // The left side is replaced in place by the joined text, so the waiting list
                // shrinks by one.
                waiting.setElementAt("(" + left + " " + line.getOp().getValue() + " " + right + ")", waiting.size() - 1);
            }
        }
        StringBuffer condition = new StringBuffer();
        for (int i = 0; i < waiting.size(); i++)
            condition.append(i > 0 ? " " : "").append(waiting.elementAt(i));
        return condition.toString();
    }

    /**
     * Return the values (String) in the order of the ? of getCondition. Operators never change
     * the order of their operands, so it is the order of the lines.
     */
    public Vector getValues()
    {
        vpmTrace.println("VPM1QueryStream::getValues");
        Vector values = new Vector();
        for (int i = 0; i < _Lines.size(); i++) {
            Vector lineValues = ((VPM1QueryLine)_Lines.elementAt(i)).getLineValues();
            for (int j = 0; j < lineValues.size(); j++)
                values.addElement(lineValues.elementAt(j));
        }
        return values;
    }

    /**
     * Print the lines, the options and the context through the trace
     */
    public void showStream()
    {
        vpmTrace.println("VPM1QueryStream::showStream");
        vpmTrace.println("Context: " + _Env + " / " + _Object + ", options: " + _Options);
        for (int i = 0; i < _Lines.size(); i++) {
            VPM1QueryLine line = (VPM1QueryLine)_Lines.elementAt(i);
            if (line.isOp())
                vpmTrace.println(i + ": " + line.getOp().getValue());
            else
                vpmTrace.println(i + ": " + line.getTable() + "." + line.getAttribute() + " " + line.getOperator()
                                 + " [" + line.getOperand1() + "] [" + line.getOperand2() + "]");
        }
    }

    /**
     * Print the condition and its values through the trace
     */
    public void showCondition()
    {
        vpmTrace.println("VPM1QueryStream::showCondition");
        vpmTrace.println("Condition: " + getCondition());
        vpmTrace.println("Values: " + getValues());
    }

    /**
     * Save the query (context, options and lines) to a file in the text form.
     * @param aDirectory folder, may be null
     */
    public VPM1QueryResult saveQueryToFile(String aDirectory, String aFileName)
    {
        vpmTrace.println("VPM1QueryStream::saveQueryToFile");
        VPM1QueryResult result = new VPM1QueryResult();
        // With a null folder, File takes the name alone, relative to the working folder.
        File file = new File(aDirectory, aFileName);
        try {
            // FileWriter uses the platform charset, but the text is ASCII throughout: every field
            // is URL-encoded and the keywords are ASCII.
            FileWriter writer = new FileWriter(file);
            writer.write(getText(true));
            writer.close();
        }
        catch (IOException e) {
            String msg = MessageFormat.format(VPM1QueryLanguage.getMessagesString("msg_CannotWriteQueryFile"),
                                              new Object[] { file.getPath() });
            vpmTrace.println(msg + ": " + e.getMessage());
            result.setError(-1, msg, msg + ": " + e.getMessage());
        }
        return result;
    }

    /**
     * Load the query (context, options and lines) from a file in the text form. A missing file
     * or a file that is not a query gives an error and leaves the stream as it was.
     * @param aDirectory folder, may be null
     */
    public VPM1QueryResult loadQueryFromFile(String aDirectory, String aFileName)
    {
        vpmTrace.println("VPM1QueryStream::loadQueryFromFile");
        VPM1QueryResult result = new VPM1QueryResult();
        File file = new File(aDirectory, aFileName);
        // Checked first so that a missing file gets its own message and code -1, while unreadable
        // content gives -2.
        if (!file.isFile() || !file.canRead()) {
            String msg = MessageFormat.format(VPM1QueryLanguage.getMessagesString("msg_CannotReadQueryFile"),
                                              new Object[] { file.getPath() });
            result.setError(-1, msg, msg);
            return result;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                // Any failure, a bad % escape in a field included, ends in the catch below with
                // the stream unchanged.
                readText(reader);
            }
            finally {
                reader.close();
            }
        }
        catch (Exception e) {
            String msg = MessageFormat.format(VPM1QueryLanguage.getMessagesString("msg_InvalidQueryFile"),
                                              new Object[] { file.getPath() });
            result.setError(-2, msg, msg + ": " + e.getMessage());
        }
        return result;
    }

    /**
     * Return the query in its text form, for a URL parameter.
     * @param aEncode true to URL-encode the whole text (UTF-8), so that it goes into a URL as it
     *                is and decoding it once gives back what setQueryStreamURL reads
     * @param aWithOptions true to put the options in, false for context and lines only
     */
    public String getQueryStreamURL(boolean aEncode, boolean aWithOptions)
    {
        vpmTrace.println("VPM1QueryStream::getQueryStreamURL");
        String text = getText(aWithOptions);
        // Encoding the whole text doubles the field escapes: a field A% is A%25 in the text and
        // A%2525 in the URL.
        return aEncode ? encode(text) : text;
    }

    /**
     * Set the query from its text form, as getQueryStreamURL(false, ...) gives it or as the URL
     * decoding of getQueryStreamURL(true, ...) gives it back. A broken form gives an error and
     * leaves the stream as it was.
     */
    public VPM1QueryResult setQueryStreamURL(String aStream)
    {
        vpmTrace.println("VPM1QueryStream::setQueryStreamURL");
        VPM1QueryResult result = new VPM1QueryResult();
        try {
            // Nothing is decoded here; the caller passes the text already URL-decoded once.
            readText(new BufferedReader(new StringReader(aStream)));
        }
        catch (Exception e) {
            String msg = VPM1QueryLanguage.getMessagesString("msg_InvalidQueryURL");
            result.setError(-2, msg, msg + ": " + e.getMessage());
        }
        return result;
    }

    /**
     * Write the text form
     */
    private String getText(boolean aWithOptions)
    {
        StringBuffer text = new StringBuffer(HEADER + "\n");
        text.append("ENV ").append(encode(_Env)).append("\n");
        text.append("OBJECT ").append(encode(_Object)).append("\n");
        // Without options no OPTION record is written, and reading such a text leaves the stream
        // with no options.
        for (int i = 0; aWithOptions && i < _Options.size(); i++)
            text.append("OPTION ").append(encode((String)_Options.elementAt(i))).append("\n");
        for (int i = 0; i < _Lines.size(); i++) {
            VPM1QueryLine line = (VPM1QueryLine)_Lines.elementAt(i);
            if (line.isOp())
                text.append("OP ").append(encode(line.getOp().getValue()));
            else
                text.append("LINE ").append(encode(line.getTable())).append(" ").append(encode(line.getAttribute()))
                    .append(" ").append(encode(line.getOperator())).append(" ").append(encode(line.getOperand1()))
                    .append(" ").append(encode(line.getOperand2()));
            text.append("\n");
        }
        return text.toString();
    }

    /**
     * Read the text form into this stream; the stream changes only when all of it is read.
     * @exception Exception with the reason when the text is not a query
     */
    private void readText(BufferedReader aReader) throws Exception
    {
        // readLine drops a trailing \r as well as \n, so a file with CRLF line ends still reads.
        if (!HEADER.equals(aReader.readLine())) throw new Exception("it does not start with " + HEADER);
        // Records go into a fresh stream, so the current one is untouched when an exception leaves
        // half-way.
        VPM1QueryStream stream = new VPM1QueryStream();
        String record;
        while ((record = aReader.readLine()) != null) {
            // The -1 limit keeps trailing empty fields, so a record ending in a space counts six
            // fields rather than five.
            String[] f = record.split(" ", -1);
            // Blank records are skipped. A repeated ENV or OBJECT keeps the last value, OPTION
            // records add up in order, and any other record fails the whole read. An OP value is
            // compared before decoding, which works because AND and OR encode to themselves.
            if (record.length() == 0)
                continue;
            else if (f.length == 2 && f[0].equals("ENV"))
                stream._Env = decode(f[1]);
            else if (f.length == 2 && f[0].equals("OBJECT"))
                stream._Object = decode(f[1]);
            else if (f.length == 2 && f[0].equals("OPTION"))
                stream._Options.addElement(decode(f[1]));
            // Only AND and OR, each with two operands waiting for it
            else if (f.length == 2 && f[0].equals("OP") && stream.canAddOp()
                     && (VPM1QueryStreamOp.AND.equals(f[1]) || VPM1QueryStreamOp.OR.equals(f[1])))
                stream.add(new VPM1QueryStreamOp(f[1]));
            else if (f.length == 6 && f[0].equals("LINE"))
                stream.add(new VPM1QueryLine(decode(f[1]), decode(f[2]), decode(f[3]), decode(f[4]), decode(f[5])));
            else
                throw new Exception("unexpected line \"" + record + "\"");
        }
        // The fields are swapped only after the last record has been read.
        _Env = stream._Env;
        _Object = stream._Object;
        _Options = stream._Options;
        _Lines = stream._Lines;
    }

    /**
     * URL-encode a field (UTF-8); null gives ~ and an empty string ""
     */
    private static String encode(String aField)
    {
        if (aField == null) return NULL_FIELD;
        // Checked before encoding. URLEncoder turns ~ into %7E and " into %22, so the two markers
        // never clash with an encoded value.
        if (aField.length() == 0) return EMPTY_FIELD;
        try {
            // Spaces become + and line breaks %0A, which lets a field sit in a space-split record.
            return URLEncoder.encode(aField, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            return aField;
        }
    }

    /**
     * Decode a field of the text form; ~ gives null and "" an empty string
     */
    private static String decode(String aField) throws Exception
    {
        if (NULL_FIELD.equals(aField)) return null;
        if (EMPTY_FIELD.equals(aField)) return "";
        // A bad % escape throws IllegalArgumentException, which the callers turn into an
        // invalid-query error.
        return URLDecoder.decode(aField, "UTF-8");
    }
}
