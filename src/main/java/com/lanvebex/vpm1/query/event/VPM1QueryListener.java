package com.lanvebex.vpm1.query.event;

import java.util.EventListener;

/**
 * Receives the requests of the query view (see VPM1QueryView.fireVPM1QueryEvent).
 * The CATlet implements it.
 */
public interface VPM1QueryListener extends EventListener
{
    /**
     * Each method gets the event fired for its type; the fields it reads are only those that
     * event's constructor set.
     */
    public void environmentSelected(VPM1QueryEvent e);

    public void objectSelected(VPM1QueryEvent e);

    public void projectSelected(VPM1QueryEvent e);

    /**
     * Simple query submitted, and also a page or all results asked by the browse bar.
     */
    public void simpleQuerySubmit(VPM1QueryEvent e);

    public void simpleQueryCount(VPM1QueryEvent e);

    public void intermediateQuerySubmit(VPM1QueryEvent e);

    public void intermediateQueryCount(VPM1QueryEvent e);

    public void advancedQuerySubmit(VPM1QueryEvent e);

    public void advancedQueryCount(VPM1QueryEvent e);

    public void loadVPM1Query(VPM1QueryEvent e);

    public void saveVPM1Query(VPM1QueryEvent e);

    /**
     * These three carry no event: the call alone is the request.
     */
    public void newVPM1Query();

    public void whoami();

    public void closeVPM1Query();

    public void generateReport(VPM1QueryEvent e);

    public void addQueryReport(VPM1QueryEvent e);

    public void createQueryShortcut(VPM1QueryEvent e);
}
