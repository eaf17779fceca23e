package com.lanvebex.vpm1.query.catlet;

import com.lanvebex.catweb.base.util.Trace;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the query tool, read from two bundles of this package: VPM1QueryWidgets (labels,
 * buttons, titles) and VPM1QueryMessages (messages to the user).
 * Some texts are MessageFormat patterns with {0}; the caller formats them.
 */
public class VPM1QueryLanguage
{
    private static Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

    private static String WIDGETS  = "com.lanvebex.vpm1.query.catlet.VPM1QueryWidgets";
    private static String MESSAGES = "com.lanvebex.vpm1.query.catlet.VPM1QueryMessages";

    /**
     * Text of a label, button or title.
     * @param key the key in the widgets bundle
     * @return the text, or the key itself when the bundle does not hold it
     */
    public static String getWidgetsString(String key)
    {
        return getString(WIDGETS, key);
    }

    /**
     * Text of a message.
     * @param key the key in the messages bundle
     * @return the text, or the key itself when the bundle does not hold it
     */
    public static String getMessagesString(String key)
    {
        return getString(MESSAGES, key);
    }

    /**
     * getBundle and getString both throw MissingResourceException, so a missing bundle and a
     * missing key alike give back the key, and the miss is traced.
     */
    private static String getString(String bundle, String key)
    {
        try
        {
            // getBundle keeps the bundles it has loaded, so they are read once.
            return ResourceBundle.getBundle(bundle).getString(key);
        }
        catch (MissingResourceException e)
        {
            vpmTrace.println("VPM1QueryLanguage::getString missing " + key);
            // Returning the key keeps a missing text visible in the panel rather than failing the
            // caller.
            return key;
        }
    }
}
