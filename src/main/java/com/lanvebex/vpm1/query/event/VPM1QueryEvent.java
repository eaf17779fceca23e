package com.lanvebex.vpm1.query.event;

import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.vpm1.query.catlet.VPM1QueryStream;

import java.util.EventObject;

/**
 * Event sent by the query view to its VPM1QueryListener objects.
 * The type tells which request it is (see VPM1QueryView.fireVPM1QueryEvent: 0 environment
 * selected, 1 object selected, 6 load, 7 save, 12 simple submit, 20 shortcut, ...); the other
 * fields carry what that request needs and stay null or 0 when the constructor does not take them.
 */
public class VPM1QueryEvent extends EventObject
{
    /**
     * Static: one trace shared by all events.
     */
    private static Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

    private int type = 0;
    private String object = null;
    private String environment = null;
    private VPM1QueryStream queryStream = null;
    /**
     * Result ranks; stay 0 unless the range constructor is used.
     */
    private int startResult = 0;
    private int endResult = 0;
    private String fileName = null;
    private String directory = null;
    /**
     * Set only through setReport after construction; null otherwise.
     */
    private String report = null;

    /**
     * Query panel type of the stream (100 simple, 101 intermediate, 102 advanced, 0 both).
     */
    private int queryType = 0;

    /**
     * Event with a type only (new query, who am I, close, project).
     */
    public VPM1QueryEvent(Object src, int type)
    {
        super(src);
        vpmTrace.println("VPM1QueryEvent::VPM1QueryEvent");
        this.type = type;
    }

    /**
     * Event on an object type and an environment (selection).
     */
    public VPM1QueryEvent(Object src, int type, String object, String env)
    {
        // Each constructor chains to a shorter one, so type and source are always set first.
        this(src, type);
        this.object = object;
        this.environment = env;
    }

    /**
     * Event on a query file (load, save).
     */
    public VPM1QueryEvent(Object src, int type, String fileName, String directory,
                          String object, String env, VPM1QueryStream stream)
    {
        // object and env come after fileName and directory here, unlike in the other constructors.
        this(src, type, object, env);
        this.fileName = fileName;
        this.directory = directory;
        this.queryStream = stream;
    }

    /**
     * Event on a query to run between two result ranks (submit, count, browse, report, shortcut).
     */
    public VPM1QueryEvent(Object src, int type, String object, String env,
                          VPM1QueryStream stream, int start, int end)
    {
        // No file name or directory: they stay null for these requests.
        this(src, type, object, env);
        this.queryStream = stream;
        this.startResult = start;
        this.endResult = end;
    }

    public int getType()
    {
        return type;
    }

    public String getObject()
    {
        return object;
    }

    public String getEnvironment()
    {
        return environment;
    }

    public VPM1QueryStream getQueryStream()
    {
        return queryStream;
    }

    public int getStartResult()
    {
        return startResult;
    }

    public int getEndResult()
    {
        return endResult;
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getDirectory()
    {
        return directory;
    }

    /**
     * Name of the report chosen in the reporting panel.
     */
    public String getReport()
    {
        return report;
    }

    public void setReport(String report)
    {
        this.report = report;
    }

    public int getQueryType()
    {
        return queryType;
    }

    public void setQueryType(int queryType)
    {
        this.queryType = queryType;
    }
}
