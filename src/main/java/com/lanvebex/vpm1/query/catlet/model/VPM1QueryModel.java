package com.lanvebex.vpm1.query.catlet.model;

import com.lanvebex.catweb.base.catlet.model.ModelAbstract;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.utils.VPM1QueryResult;
import com.lanvebex.catweb.cdmaBOM.utils.vpmQueryServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTypeServices;
import com.lanvebex.catweb.portalDesktop.catlet.ApplicationController;
import com.lanvebex.vpm1.query.catlet.VPM1QueryAttribute;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLine;
import com.lanvebex.vpm1.query.catlet.VPM1QueryStream;
import com.lanvebex.vpm1.query.catlet.VPM1QueryStreamOp;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The model of the query CATlet. It gets from the product-data server the environments, object
 * types, attributes and reports of a driver, and runs the queries and reports there.
 */
public class VPM1QueryModel extends ModelAbstract {

  private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

  /**
   * The messages are read once, when the model is built, in the default locale at that time.
   */
  private String msg_NoQuery = VPM1QueryLanguage.getMessagesString("msg_NoQuery");
  private String msg_NoSimpleQuery = VPM1QueryLanguage.getMessagesString("msg_NoSimpleQuery");
  private String msg_QueryAddedToReport =
      VPM1QueryLanguage.getMessagesString("msg_QueryAddedToReport");
  private String msg_WhoAmI = VPM1QueryLanguage.getMessagesString("msg_WhoAmI");

  /** Catalog services of the started driver, null before startDriver and after clearModel */
  private vpmTypeServices typeServices = null;

  private String driverId = null;

  /** Every environment of the driver, read by initializeModel */
  private String[] existingEnvList = new String[0];

  private String currentEnv = null;

  public VPM1QueryModel() {
    vpmTrace.println("VPM1QueryModel::VPM1QueryModel");
  }

  /**
   * Connects to the driver. An unknown driver throws: the CATlet then opens the legacy query
   * page.
   */
  public void startDriver(String driverId) {
    vpmTrace.println("VPM1QueryModel::startDriver");

    // The fields change only after the driver is found, so a failed start keeps the earlier
    // driver.
    vpmTypeServices services = vpmTypeServices.get(driverId);
    if (services == null) {
      throw new IllegalArgumentException("Unknown driver : " + driverId);
    }
    typeServices = services;
    this.driverId = driverId;
  }

  /**
   * Reads the environment list of the started driver.
   */
  public void initializeModel(String driverId) {
    vpmTrace.println("VPM1QueryModel::initializeModel");

    // Needs startDriver first. The driverId parameter is not used; the list of the started driver
    // is read.
    existingEnvList = typeServices.getEnvList();
  }

  /**
   * Lets the driver go.
   */
  public void clearModel() {
    vpmTrace.println("VPM1QueryModel::clearModel");

    // Every method that asks the driver needs a new startDriver after this.
    typeServices = null;
    driverId = null;
    existingEnvList = new String[0];
    currentEnv = null;
  }

  /**
   * Every environment of the driver, the static one included.
   */
  public String[] getExistingEnvList() {
    vpmTrace.println("VPM1QueryModel::getExistingEnvList");

    return existingEnvList;
  }

  /**
   * The environments the server has loaded; the first one is where the CATlet starts.
   */
  public String[] getLoadedEnvList() {
    vpmTrace.println("VPM1QueryModel::getLoadedEnvList");

    return typeServices.getLoadedEnvList();
  }

  /**
   * The environments of a project as the view lists them: those the driver has, in the driver's
   * order, with the static environment when the driver has it. Without a list, every environment
   * of the driver.
   */
  public String[] prepareEnvList(String[] envs) {
    vpmTrace.println("VPM1QueryModel::prepareEnvList");

    if (envs == null) {
      // The model's own array is returned, not a copy.
      return existingEnvList;
    }

    Vector list = new Vector();
    for (int i = 0; i < existingEnvList.length; i++) {
      // The static environment is kept even when the project does not list it.
      boolean keep = existingEnvList[i].equals(vpmQueryServices.STATIC_VPM1);
      // The driver's list leads, so the result follows its order and a name repeated in envs
      // appears only once. Names the driver lacks are dropped.
      for (int j = 0; !keep && j < envs.length; j++) {
        keep = existingEnvList[i].equals(envs[j]);
      }
      if (keep) {
        list.addElement(existingEnvList[i]);
      }
    }

    String[] prepared = new String[list.size()];
    list.copyInto(prepared);
    return prepared;
  }

  /**
   * Makes the environment current; the server loads it when it is not yet.
   */
  public void setCurrentEnv(String env) {
    vpmTrace.println("VPM1QueryModel::setCurrentEnv : " + env);

    currentEnv = env;
    // currentEnv is set even when loadEnv throws.
    typeServices.loadEnv(env);
  }

  /**
   * The object types that can be queried in the environment.
   */
  public String[] getQueriableObjectList(String env) {
    vpmTrace.println("VPM1QueryModel::getQueriableObjectList");

    return typeServices.getObjectTypeList(env);
  }

  /**
   * One new query attribute for each attribute of the object type in the environment.
   */
  public VPM1QueryAttribute[] getObjectQueryAttributes(String object, String env) {
    vpmTrace.println("VPM1QueryModel::getObjectQueryAttributes");

    // Each catalog entry is a Hashtable keyed by names such as ATTR_NAME and TABLE_NAME; a missing
    // key gives a null argument.
    Vector catalog = typeServices.getQueryAttributes(env, object);
    VPM1QueryAttribute[] attributes = new VPM1QueryAttribute[catalog.size()];
    for (int i = 0; i < attributes.length; i++) {
      Hashtable attribute = (Hashtable) catalog.elementAt(i);
      attributes[i] = new VPM1QueryAttribute((String) attribute.get("ATTR_NAME"),
                                             (String) attribute.get("ATTR_ALIAS"),
                                             (String) attribute.get("TABLE_NAME"),
                                             (String) attribute.get("TABLE_ALIAS"),
                                             env,
                                             object,
                                             (String) attribute.get("TYPE_ALIAS"),
                                             (String) attribute.get("DB_TYPE"),
                                             (String[]) attribute.get("AUTHORIZED_VALUES"),
                                             (String[]) attribute.get("SYNONYMS"),
                                             (String) attribute.get("DEFAULT_VALUE"),
                                             (String[]) attribute.get("OPERATORS"));
    }
    return attributes;
  }

  /**
   * The operators of the simple query of the object type.
   */
  public String[] getSimpleQueryOp(String env, String object) {
    vpmTrace.println("VPM1QueryModel::getSimpleQueryOp");

    return typeServices.getSimpleQueryOperators(env, object);
  }

  /**
   * The report types of the object type.
   */
  public String[] getReportType(String object, String env) {
    vpmTrace.println("VPM1QueryModel::getReportType");

    return typeServices.getReportTypes(env, object);
  }

  /**
   * Runs the query on the server. start..end is the range of objects wanted (1-based, end
   * included, -1 for no limit); with countOnly only the number of objects comes back. The
   * errors come back in the result.
   */
  public VPM1QueryResult executeQuery(String object, String env, VPM1QueryStream stream,
                                      int start, int end, boolean countOnly) {
    vpmTrace.println("VPM1QueryModel::executeQuery");

    VPM1QueryResult result = new VPM1QueryResult();
    // Errors come back in the result here, while the report methods tell the user directly.
    if (stream == null) {
      result.setError(-1, msg_NoQuery, msg_NoQuery);
      return result;
    }

    VPM1QueryStream serverStream = getServerStream(object, env, stream);
    if (serverStream == null) {
      String msg = MessageFormat.format(msg_NoSimpleQuery, new Object[] { object, env });
      result.setError(-1, msg, msg);
      return result;
    }

    // The options come from the caller's stream, because a rebuilt simple stream carries none.
    return vpmQueryServices.executeQuery(env, object, serverStream.getCondition(),
        serverStream.getValues(), getServerOptions(stream.getOptions()), start, end, countOnly);
  }

  /**
   * Has the server write the report for the query and shows it.
   */
  public void generateReport(String object, String env, String report,
                             VPM1QueryStream stream) {
    vpmTrace.println("VPM1QueryModel::generateReport");

    VPM1QueryStream serverStream = getReportStream(object, env, stream);
    if (serverStream == null) {
      return;
    }

    VPM1QueryResult status = new VPM1QueryResult();
    // The call fills status, and the URL is shown only when status reports no error.
    String url = vpmQueryServices.generateReport(env, object, report,
        serverStream.getCondition(), serverStream.getValues(),
        getServerOptions(stream.getOptions()), status);
    if (status.getError() != 0) {
      CommonSupport.sendNonAckMessage(1, status.getLongMessage());
      return;
    }

    ApplicationController.getInstance().showCustomURL(url);
  }

  /**
   * Adds the query to the report on the server.
   */
  public void addQueryReport(String object, String env, String report,
                             VPM1QueryStream stream) {
    vpmTrace.println("VPM1QueryModel::addQueryReport");

    VPM1QueryStream serverStream = getReportStream(object, env, stream);
    if (serverStream == null) {
      return;
    }

    VPM1QueryResult status = vpmQueryServices.addQueryReport(env, object, report,
        serverStream.getCondition(), serverStream.getValues(),
        getServerOptions(stream.getOptions()));
    if (status.getError() != 0) {
      CommonSupport.sendNonAckMessage(1, status.getLongMessage());
      return;
    }

    CommonSupport.sendNonAckMessage(2, MessageFormat.format(msg_QueryAddedToReport,
        new Object[] { report }));
  }

  /**
   * The current connection on one line: user, server, driver and environment.
   */
  public String getWhoAmIMessage() {
    vpmTrace.println("VPM1QueryModel::getWhoAmIMessage");

    String[] connection = vpmQueryServices.whoAmI();
    // The driver and environment are null before startDriver and setCurrentEnv and after
    // clearModel; MessageFormat prints them as null.
    return MessageFormat.format(msg_WhoAmI,
        new Object[] { connection[0], connection[1], driverId, currentEnv });
  }

  /**
   * The stream as the server takes it. A simple query only has an operator and a text: it is
   * rebuilt on the simple-query attribute of the object type (null when the type has none).
   */
  private VPM1QueryStream getServerStream(String object, String env, VPM1QueryStream stream) {
    vpmTrace.println("VPM1QueryModel::getServerStream");

    if (stream.isSimpleQuery() == 0) {
      return stream;
    }

    String[] simpleAttribute = typeServices.getSimpleQueryAttribute(env, object);
    if (simpleAttribute == null) {
      return null;
    }

    VPM1QueryLine simpleLine = stream.getLine(0);
    // The table is passed first and the attribute second, following the order of the VPM1QueryLine
    // constructor.
    VPM1QueryLine line = new VPM1QueryLine(simpleAttribute[0], simpleAttribute[1],
                                           simpleLine.getOperator(),
                                           simpleLine.getOperand1(),
                                           simpleLine.getOperand2());
    // The new stream holds only this line, with no options and no context.
    return new VPM1QueryStream(line);
  }

  /**
   * The stream of a report as the server takes it, or null: with no stream (the view has
   * already refused an empty query), or with a simple query the object type has not (then the
   * user is told).
   */
  private VPM1QueryStream getReportStream(String object, String env, VPM1QueryStream stream) {
    if (stream == null) {
      return null;
    }
    VPM1QueryStream serverStream = getServerStream(object, env, stream);
    if (serverStream == null) {
      // The user is told here, so callers of getReportStream only need to return on null.
      CommonSupport.sendNonAckMessage(1, MessageFormat.format(msg_NoSimpleQuery,
          new Object[] { object, env }));
    }
    return serverStream;
  }

  /**
   * The options for the server: the option strings without the AND between them.
   */
  private Vector getServerOptions(Vector options) {
    vpmTrace.println("VPM1QueryModel::getServerOptions");

    Vector serverOptions = new Vector();
    for (int i = 0; options != null && i < options.size(); i++) {
      Object option = options.elementAt(i);
      // Only the exact string AND is dropped, since equals is used; null entries are dropped too.
      if (option != null && !VPM1QueryStreamOp.AND.equals(option)) {
        serverOptions.addElement(option);
      }
    }
    return serverOptions;
  }
}
