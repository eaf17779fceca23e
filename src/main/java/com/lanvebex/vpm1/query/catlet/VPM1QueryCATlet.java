/*
 * Hosts the VPM1 query tool as a portal CATlet. It wires one VPM1QueryModel to one VPM1QueryView
 * and reacts to the view's events: environment, object and project choices, query submits and
 * counts, load and save, reports, shortcuts and who-am-I. start() first starts the driver and asks
 * the settings whether the new dialog is wanted. If not, it opens the legacy query page and closes
 * itself. Otherwise it builds the view and restores the last context, or the one given by URL
 * parameters, and may run a query encoded in the URL. The model and view sit in the inherited
 * models[0] and views[0] slots, which every handler casts and uses.
 */
package com.lanvebex.vpm1.query.catlet;

import com.lanvebex.catweb.base.catlet.CATlet;
import com.lanvebex.catweb.base.catlet.model.Model;
import com.lanvebex.catweb.base.catlet.model.ModelAbstract;
import com.lanvebex.catweb.base.catlet.view.ViewInterface;
import com.lanvebex.catweb.base.net.url.PortalURL;
import com.lanvebex.catweb.base.net.url.PortalURLHandler;
import com.lanvebex.catweb.base.net.url.util.URLStringServices;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.utils.VPM1QueryResult;
import com.lanvebex.catweb.cdmaBOM.utils.vpmQueryServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmSettingsServices;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.helpers.ApplicationPortalURLHelper;
import com.lanvebex.catweb.portalDesktop.catlet.ApplicationController;
import com.lanvebex.vpm1.query.catlet.model.VPM1QueryModel;
import com.lanvebex.vpm1.query.catlet.view.VPM1ProjectSelector;
import com.lanvebex.vpm1.query.catlet.view.VPM1QuerySettings;
import com.lanvebex.vpm1.query.catlet.view.VPM1QueryView;
import com.lanvebex.vpm1.query.event.VPM1QueryEvent;
import com.lanvebex.vpm1.query.event.VPM1QueryListener;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Acts as the controller between model and view, listening to view events as a VPM1QueryListener
 * and registered as a PortalURLHandler with an empty handler.
 */
public class VPM1QueryCATlet extends CATlet
    implements VPM1QueryListener, PortalURLHandler {
  private static Trace queryTrace = Trace.getInstance("VPM1QueryCATlet");
  /*
   * _param_driver_id holds the identifier of the driver to start.
   */
  private String _param_driver_id = null;

  /**
   * Ends up true only when start() took the legacy-page path, and cleanup() reads it to skip model
   * and view teardown.
   */
  private boolean oldQuery = true;

  private Vector filesListeners = new Vector();

  /**
   * Parameter fields that stay null or 0 until their setters run; createQueryShortcut writes URL
   * parameters named driverID, objectName, envName, encodedStream and queryType, matching these
   * setters.
   */
  private String _param_objectStoreKey = null;
  private String _param_objectName = null;
  private String _param_envName = null;
  private String _param_encodedStream = null;
  private String _param_rangeMin = null;
  private String _param_rangeMax = null;
  /**
   * Read by executeQueryFromShortcut as the query tab or mode passed to the view; setQueryType
   * keeps it at 0 unless a numeric string is given.
   */
  private int _param_queryType = 0;

  /**
   * Localized texts looked up once, when the instance is created; msg_InvalidContext and
   * msg_LoadingEnv are passed through MessageFormat with one argument each.
   */
  private String msg_InvalidContext =
      VPM1QueryLanguage.getMessagesString("msg_InvalidContext");
  private String msg_InitializingModel =
      VPM1QueryLanguage.getMessagesString("msg_InitializingModel");
  private String msg_LoadingEnv =
      VPM1QueryLanguage.getMessagesString("msg_LoadingEnv");

  /**
   * Created in start() before any call to initializeEnvironement, which dereferences it, so that
   * order must be kept.
   */
  private VPM1ProjectSelector projectSelector = null;

  public VPM1QueryCATlet() {
    queryTrace.println("VPM1QueryCATlet::VPM1QueryCATlet");
  }

  /**
   * Creates and starts the model, chooses the new or the legacy UI, then builds the view, fills it
   * from the model and the restored context, and may submit a query from the URL.
   */
  public void start() {
    queryTrace.println("VPM1QueryCATlet::start");

    // create the model for this driver
    super.models = new Model[1];
    // The model has to exist before startDriver, and the view built later is registered as a
    // listener on it.
    super.models[0] = new VPM1QueryModel();

    // load the driver
    try {
      // The waiting message is hidden on both the success and the failure path, so it never stays
      // on screen.
      CommonSupport.showWaitingMessage(msg_InitializingModel);

      ((VPM1QueryModel)super.models[0]).startDriver(_param_driver_id);

      CommonSupport.hideWaitingMessage();
      // The stored value here means the new dialog is required, and it is inverted below; if the
      // driver fails to start it is forced to false, which after the inversion sends control to
      // the legacy page.
      oldQuery = vpmSettingsServices.isNewQueryDialogRequired();
    } catch (Throwable e) {
      queryTrace.println("Error while starting the driver :"
          + _param_driver_id);
      CommonSupport.hideWaitingMessage();
      oldQuery = false;
    }

    queryTrace.println("isNewQueryRequired = " + oldQuery);
    // Inverts the flag: required true gives oldQuery false and the new dialog, while required
    // false gives oldQuery true and the legacy page.
    if (oldQuery) {
      oldQuery = false;
    } else {
      oldQuery = true;
    }
    queryTrace.println("oldQuery = " + oldQuery);

    // On the legacy path no view is created, and the CATlet closes itself right after asking for
    // the page.
    if (oldQuery) {
      boolean bExecuteOldQuery = ExecuteOldQuery();
      queryTrace.println("ExecuteOldQueryOK = " + bExecuteOldQuery);

      // ExecuteOldQuery as shown always returns true, so this branch closes the CATlet; the else
      // branch only resets the flag and carries on into building the view.
      if (bExecuteOldQuery) {
        closeVPM1Query();
        return;
      } else {
        oldQuery = false;
      }
    }

    // create the view to this driver
    super.views = new ViewInterface[1];
    // The view must listen to model property changes, and this CATlet must listen to the view,
    // before the model is initialized and the lists are pushed.
    super.views[0] = new VPM1QueryView();
    // register the view to model events
    ((ModelAbstract)super.models[0]).addPropertyChangeListener(super.views[0]);
    // register our listener to view events
    ((VPM1QueryView)super.views[0]).addVPM1QueryListener(this);
    // add the gui in the CATlet
    add(super.views[0].getGUI());

    // initialize the model for this driver
    ((VPM1QueryModel)super.models[0]).initializeModel(_param_driver_id);

    // The last environment and object saved in the query settings are the defaults for the context
    // to restore.
    String lastEnvironment = null;
    String lastObject = null;

    VPM1QuerySettings querySettings = new VPM1QuerySettings();
    querySettings.readEnv();
    querySettings.readObject();
    lastEnvironment = querySettings.lastEnvironment;
    lastObject = querySettings.lastObject;

    // URL parameters win only when both are set; if just one is given, the saved pair is used.
    if (_param_objectName != null && _param_envName != null) {
      lastEnvironment = _param_envName;
      lastObject = _param_objectName;
    }

    projectSelector = new VPM1ProjectSelector(_param_driver_id);

    String[] envList = ((VPM1QueryModel)super.models[0]).getExistingEnvList();
    String[] Envs = ((VPM1QueryModel)super.models[0]).getLoadedEnvList();
    // Lists are pushed and a context chosen only when the model reports both existing and loaded
    // environments; otherwise the view keeps its empty lists.
    if (envList != null && envList.length > 0 && Envs != null &&
        Envs.length > 0) {
      String[] envAlias = createEnvAlias(envList);
      ((VPM1QueryView)super.views[0]).setEnvList(envList, envAlias);

      boolean contextRestored = false;
      // For example, saved env "E1" and object "O1" are restored only if setCurrentObject finds
      // both in the model; any miss falls back to the first loaded environment with the view's
      // default object.
      if (lastEnvironment != null && lastObject != null) {
        contextRestored = setCurrentObject(lastEnvironment, lastObject);
      }

      if (!contextRestored) {
        // set the first env as current env
        initializeEnvironement(Envs[0], null);
      }
    }

    ((VPM1QueryView)super.views[0]).initializeOptions();

    // Runs only after initializeOptions, so the view is fully set up before the decoded stream is
    // applied and submitted.
    if (_param_encodedStream != null && _param_encodedStream.length() > 0) {
      executeQueryFromShortcut();
    }
  }

  public void stop() {
    queryTrace.println("VPM1QueryCATlet::stop");
  }

  /**
   * Skips teardown on the legacy path, where start() returned before creating the view or
   * registering the listener.
   */
  public void cleanup() {
    queryTrace.println("VPM1QueryCATlet::cleanup");
    if (oldQuery) {
      return;
    }

    ((VPM1QueryModel)super.models[0]).clearModel();
    ((VPM1QueryView)super.views[0]).removeVPM1QueryListener(this);
  }

  public void activate() {
    queryTrace.println("VPM1QueryCATlet::activate");
  }

  public void deactivate() {
    queryTrace.println("VPM1QueryCATlet::deactivate");
  }

  /**
   * Returns the single model slot, which start() fills before anything else.
   */
  public Model getModel() {
    queryTrace.println("VPM1QueryCATlet::getModel");

    return super.models[0];
  }

  public ViewInterface getView() {
    queryTrace.println("VPM1QueryCATlet::getView");

    return super.views[0];
  }

  ////////////////////////////////////////////////////////////////////////
  //
  //
  //              VPM1QueryListener
  //
  ///////////////////////////////////////////////////////////////////////

  public void environmentSelected(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::environmentSelected");

    selectEnvironment(e.getEnvironment());
  }

  /**
   * Loads an environment behind a waiting message; a null name does nothing, and an exception is
   * only traced so the message is still hidden.
   */
  private void selectEnvironment(String env) {
    queryTrace.println("VPM1QueryCATlet::selectEnvironment : " + env);

    if (env == null) {
      return;
    }

    try {
      Object[] msgparameters = {
                                  new String(env)
      };
      // The environment name is the single argument formatted into msg_LoadingEnv.
      CommonSupport.showWaitingMessage(new String(MessageFormat.format(
          msg_LoadingEnv, msgparameters)));

      initializeEnvironement(env, null);
    } catch (Exception ex) {
      queryTrace.println("Exception during loading env " + env + ".");
    }

    CommonSupport.hideWaitingMessage();
  }

  /**
   * Builds display labels parallel to envList: each entry equal to vpmQueryServices.STATIC_VPM1
   * shows the localized static-objects label, and every other entry shows its own name; a null or
   * empty list gives null.
   */
  private String[] createEnvAlias(String[] envList) {
    queryTrace.println("VPM1QueryCATlet::createEnvAlias");

    if (envList == null || envList.length == 0) {
      return null;
    }

    String lsStaticObject = VPM1QueryLanguage.getWidgetsString("l_staticObjects");

    int length = envList.length;
    String[] alias = new String[length];

    // Example: for {STATIC_VPM1, "E2"} the result is {label, "E2"}; if the label lookup gives null
    // or an empty string, the entry keeps its original name.
    for (int i = 0; i < length; i++) {
      if (envList[i] != null &&
          envList[i].compareTo(vpmQueryServices.STATIC_VPM1) == 0 &&
          lsStaticObject != null && lsStaticObject.length() > 0) {
        alias[i] = lsStaticObject;
      } else {
        alias[i] = envList[i];
      }
    }

    return alias;
  }

  /**
   * Makes the named environment and object type current and returns true only if both exist in the
   * model and initializeEnvironement succeeds.
   */
  public boolean setCurrentObject(String lsEnvName, String lsObjectType) {
    queryTrace.println("VPM1QueryCATlet::setCurrentObject");

    if (lsEnvName == null || lsObjectType == null) {
      return false;
    }

    // Compares names exactly with compareTo, so any difference in case or spelling counts as not
    // found.
    String[] envList = ((VPM1QueryModel)super.models[0]).getExistingEnvList();
    boolean found = false;
    for (int i = 0; i < envList.length; i++) {
      if (envList[i].compareTo(lsEnvName) == 0) {
        found = true;
        break;
      }
    }
    if (!found) {
      return false;
    }

    ((VPM1QueryModel)super.models[0]).setCurrentEnv(lsEnvName);

    // The model's current environment is set before its queriable objects are fetched, so the
    // object list matches lsEnvName.
    String[] objectList = ((VPM1QueryModel)super.models[0]).
        getQueriableObjectList(lsEnvName);
    found = false;
    for (int i = 0; i < objectList.length; i++) {
      if (objectList[i].compareTo(lsObjectType) == 0) {
        found = true;
        break;
      }
    }
    if (!found) {
      return false;
    }

    // Passes the object so the view selects it instead of keeping its own default object.
    return initializeEnvironement(lsEnvName, lsObjectType);
  }

  /**
   * Pushes the chosen environment's data from the model to the view: object list, current object,
   * query attributes, simple operators and report types. Returns false when no object type can be
   * determined.
   */
  private boolean initializeEnvironement(String env, String lsSelectedObject) {
    queryTrace.println("VPM1QueryCATlet::initializeEnvironement env = " + env +
        " object = " + lsSelectedObject);

    // With the project selector active, the environment dropdown is narrowed to the selected
    // project's environments, passed through the model's prepareEnvList, before the current
    // environment is set.
    if (projectSelector.isActivated()) {
      projectSelector.setCurrentEnv(env);
      String project = projectSelector.getCurrentProject();
      String[] envList = projectSelector.getCurrentEnvList();

      envList = ((VPM1QueryModel)super.models[0]).prepareEnvList(envList);

      ((VPM1QueryView)super.views[0]).setProject(project);
      String[] envAlias = createEnvAlias(envList);
      ((VPM1QueryView)super.views[0]).setEnvList(envList, envAlias);
    }

    ((VPM1QueryView)super.views[0]).setCurrentEnv(env);

    ((VPM1QueryModel)super.models[0]).setCurrentEnv(env);
    String[] objectList = ((VPM1QueryModel)super.models[0]).
        getQueriableObjectList(env);

    ((VPM1QueryView)super.views[0]).setObjectList(objectList);

    String currentObjectType = null;

    // A given object is forced into the view; without one, the object the view selected after
    // setObjectList is used.
    if (lsSelectedObject != null) {
      ((VPM1QueryView)super.views[0]).setCurrentObject(lsSelectedObject);
      currentObjectType = lsSelectedObject;
    } else {
      currentObjectType = ((VPM1QueryView)super.views[0]).getCurrentObject();
    }

    // No current object means there is nothing to load attributes for, so the rest is skipped and
    // the caller falls back.
    if (currentObjectType == null) {
      return false;
    }

    // Attributes, operators and report types are all looked up for the same object and environment
    // pair.
    VPM1QueryAttribute[] queryAttributes = ((VPM1QueryModel)super.models[0]).
        getObjectQueryAttributes(currentObjectType, env);

    String[] simpleOperator = ((VPM1QueryModel)super.models[0]).
        getSimpleQueryOp(env, currentObjectType);
    ((VPM1QueryView)super.views[0]).setSimpleQueryOperator(simpleOperator);

    ((VPM1QueryView)super.views[0]).setQueryAttributes(queryAttributes);

    // get the reportType associtaed to the current object type
    String[] reportList = ((VPM1QueryModel)super.models[0]).
        getReportType(currentObjectType, env);
    ((VPM1QueryView)super.views[0]).setReportList(reportList);

    return true;
  }

  /**
   * Refreshes the attributes and report list for the chosen object and environment, without
   * touching the object or environment lists.
   */
  public void objectSelected(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::objectSelected");

    VPM1QueryAttribute[] queryAttributes = ((VPM1QueryModel)super.models[0]).
        getObjectQueryAttributes(e.getObject(), e.getEnvironment());
    ((VPM1QueryView)super.views[0]).setQueryAttributes(queryAttributes);

    // get the reportType associtaed to the current object type
    String[] reportList = ((VPM1QueryModel)super.models[0]).getReportType(e.
        getObject(), e.getEnvironment());
    ((VPM1QueryView)super.views[0]).setReportList(reportList);

    queryTrace.println("nb query attributes = " + queryAttributes.length);
    queryTrace.println("object = " + e.getObject());
    queryTrace.println("env    = " + e.getEnvironment());
  }

  /**
   * Shows the project selector, which is modal, and loads the chosen environment only if the
   * dialog was confirmed through its OK flag.
   */
  public void projectSelected(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::projectSelected");

    // display the project selector modal dialog
    projectSelector.getGUI(CommonSupport.getMainFrame()).show();
    // activate the environment selected in the project selector dialog
    if (projectSelector.OK) {
      selectEnvironment(projectSelector.getCurrentEnv());
    }
  }

  /**
   * Runs the query over the event's result range with the count flag false; the view's two
   * booleans depend on the event type: 4 gives true,false, 5 gives true,true, and any other type
   * gives false,false.
   */
  public void simpleQuerySubmit(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::simpleQuerySubmit");

    // get the result from , the model of the CATlet
    VPM1QueryResult result = ((VPM1QueryModel)super.models[0]).executeQuery(e.
        getObject(),
        e.getEnvironment(), e.getQueryStream(), e.getStartResult(),
        e.getEndResult(), false);
    // set this result to the view
    if (e.getType() == 4) {
      ((VPM1QueryView)super.views[0]).setResult(result, true, false);
    } else if (e.getType() == 5) {
      ((VPM1QueryView)super.views[0]).setResult(result, true, true);
    } else {
      ((VPM1QueryView)super.views[0]).setResult(result, false, false);
    }
  }

  /**
   * Same flow as simpleQuerySubmit: runs the query for the event's range and maps the event type
   * onto the view's setResult flags.
   */
  public void intermediateQuerySubmit(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::intermediateQuerySubmit");

    // get the result from , the model of the CATlet
    VPM1QueryResult result = ((VPM1QueryModel)super.models[0]).executeQuery(e.
        getObject(),
        e.getEnvironment(), e.getQueryStream(), e.getStartResult(),
        e.getEndResult(), false);
    // set this result to the view
    if (e.getType() == 4) {
      ((VPM1QueryView)super.views[0]).setResult(result, true, false);
    } else if (e.getType() == 5) {
      ((VPM1QueryView)super.views[0]).setResult(result, true, true);
    } else {
      ((VPM1QueryView)super.views[0]).setResult(result, false, false);
    }
  }

  /**
   * Same flow as simpleQuerySubmit, applied to advanced query events.
   */
  public void advancedQuerySubmit(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::advancedQuerySubmit");

    // get the result from , the model of the CATlet
    VPM1QueryResult result = ((VPM1QueryModel)super.models[0]).executeQuery(e.
        getObject(),
        e.getEnvironment(), e.getQueryStream(), e.getStartResult(),
        e.getEndResult(), false);
    // set this result to the view
    if (e.getType() == 4) {
      ((VPM1QueryView)super.views[0]).setResult(result, true, false);
    } else if (e.getType() == 5) {
      ((VPM1QueryView)super.views[0]).setResult(result, true, true);
    } else {
      ((VPM1QueryView)super.views[0]).setResult(result, false, false);
    }
  }

  /**
   * Asks only for a count: the range is fixed at 1 to 1 and the last argument is true, and the
   * result goes to setCount instead of setResult.
   */
  public void simpleQueryCount(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::simpleQueryCount");

    // get the result from , the model of the CATlet
    VPM1QueryResult result = ((VPM1QueryModel)super.models[0]).executeQuery(e.
        getObject(),
        e.getEnvironment(), e.getQueryStream(), 1, 1, true);
    // set this result to the view
    ((VPM1QueryView)super.views[0]).setCount(result);
  }

  /**
   * Counting flow identical to simpleQueryCount.
   */
  public void intermediateQueryCount(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::intermediateQueryCount");

    // get the result from , the model of the CATlet
    VPM1QueryResult result = ((VPM1QueryModel)super.models[0]).executeQuery(e.
        getObject(),
        e.getEnvironment(), e.getQueryStream(), 1, 1, true);
    // set this result to the view
    ((VPM1QueryView)super.views[0]).setCount(result);
  }

  /**
   * Counting flow identical to simpleQueryCount.
   */
  public void advancedQueryCount(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::advancedQueryCount");

    // get the result from , the model of the CATlet
    VPM1QueryResult result = ((VPM1QueryModel)super.models[0]).executeQuery(e.
        getObject(),
        e.getEnvironment(), e.getQueryStream(), 1, 1, true);
    // set this result to the view
    ((VPM1QueryView)super.views[0]).setCount(result);
  }

  /**
   * Builds a bean URL for this same class, carrying only the encoded current driver ID, and fires
   * it to the portal.
   */
  public void newVPM1Query() {
    queryTrace.println("VPM1QueryCATlet::newVPM1Query");

    ApplicationPortalURLHelper portalHelper = new ApplicationPortalURLHelper();

    final String separator = "?";

    StringBuffer urlSpec = new StringBuffer();
    String beanName = "com.lanvebex.vpm1.query.catlet.VPM1QueryCATlet";

    final String param_Driver = "driverID";

    // The driver ID is URL-encoded so that reserved characters in it do not break the parameter.
    urlSpec.append("bean://" + beanName + separator);
    urlSpec.append(param_Driver + "=");
    urlSpec.append(URLStringServices.encode(getDriverID()));

    portalHelper.firePortalURLEvent(new String(urlSpec.toString()));

  }

  /**
   * Asks the portal support to close this CATlet; start() also uses it on the legacy path.
   */
  public void closeVPM1Query() {
    queryTrace.println("VPM1QueryCATlet::closeVPM1Query");
    CommonSupport.closeCATlet(this);
  }

  /**
   * Reads a saved query file and makes its environment and object current before handing its
   * stream to the view.
   */
  public void loadVPM1Query(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::loadVPM1Query");
    String fileName = e.getFileName();
    String directory = e.getDirectory();

    // load the stream from file
    VPM1QueryStream queryStream = new VPM1QueryStream();
    VPM1QueryResult result = queryStream.loadQueryFromFile(directory, fileName);
    // The view's displayError returns false when the result holds an error it has shown, and then
    // the load stops.
    if (!((VPM1QueryView)super.views[0]).displayError(result)) {
      return;
    }
    // set the current context according to the environment and object stored in the
    // file
    if (!setCurrentObject(queryStream.getEnvironment(),
                          queryStream.getObject())) {
      // the environment and object are not in the current object store : cancel the load
      Object[] msgparameters = {
                                   new String(directory + fileName)
      };
      // The directory and file name are joined as they are, with no separator added, to form the
      // one message argument.
      String msg = new String(MessageFormat.format(msg_InvalidContext,
          msgparameters));
      // The same formatted text is given as both messages of the error, using code -1, then shown
      // to the user.
      result.setError(-1, msg, msg);
      ( (VPM1QueryView) super.views[0]).displayError(result);
      return;
    }
    // set the current object to the object stored in the file
    ((VPM1QueryView)super.views[0]).setCurrentObject(queryStream.getObject());
    ((VPM1QueryView)super.views[0]).setCurrentEnv(queryStream.getEnvironment());

    ( (VPM1QueryView) super.views[0]).setQueryStream(queryStream, 0);
  }

  /**
   * Saves the event's query stream to disk, first stamping it with the event's environment and
   * object so a later load can restore that context.
   */
  public void saveVPM1Query(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::saveVPM1Query");

    String fileName = e.getFileName();
    String directory = e.getDirectory();
    VPM1QueryStream queryStream = e.getQueryStream();
    String object = e.getObject();
    String env = e.getEnvironment();
    // Returns silently if the stream, file name, object or environment is missing; the directory
    // is not checked.
    if (queryStream == null || fileName == null || object == null ||
        env == null) {
      return;
    }

    // setContext must come before the save so the context is written with the stream.
    queryStream.setContext(env, object);
    queryStream.saveQueryToFile(directory, fileName);
  }

  public void generateReport(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::generateReport");

    ((VPM1QueryModel)super.models[0]).generateReport(e.getObject(),
        e.getEnvironment(), e.getReport(), e.getQueryStream());
  }

  public void addQueryReport(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::addQueryReport");

    ((VPM1QueryModel)super.models[0]).addQueryReport(e.getObject(),
        e.getEnvironment(), e.getReport(), e.getQueryStream());
  }

  /**
   * Saves the current query as a project bookmark whose URL reopens this CATlet with the driver,
   * object, environment, encoded query stream and query type.
   */
  public void createQueryShortcut(VPM1QueryEvent e) {
    queryTrace.println("VPM1QueryCATlet::createQueryShortcut");

    final String separator = "?";
    final String AND = "&";
    final String beanName =
        "com.lanvebex.vpm1.query.catlet.VPM1QueryCATlet";
    final String vpm1Query_bean = "bean://" + beanName;

    final String param_Object = "objectName";
    final String param_Env = "envName";
    final String param_QueryStream = "encodedStream";
    final String param_QueryType = "queryType";
    final String param_Driver = "driverID";

    // get the object type
    String objectType = e.getObject();
    // get the env
    String envName = e.getEnvironment();
    // get the encoded query stream
    VPM1QueryStream queryStream = e.getQueryStream();
    // The encoded stream comes from getQueryStreamURL and is appended below without another
    // encode, unlike the other values.
    String encodedStream = queryStream.getQueryStreamURL(true, true);

    String queryType = String.valueOf(e.getQueryType());

    // build the portal url
    StringBuffer urlBuffer = new StringBuffer();
    urlBuffer.append(vpm1Query_bean + separator);
    urlBuffer.append(param_Driver + "=");
    urlBuffer.append(URLStringServices.encode(getDriverID()));
    urlBuffer.append(AND + param_Object + "=");
    urlBuffer.append(URLStringServices.encode(objectType));
    urlBuffer.append(AND + param_Env + "=");
    urlBuffer.append(URLStringServices.encode(envName));
    urlBuffer.append(AND + param_QueryStream + "=");
    urlBuffer.append(encodedStream);
    urlBuffer.append(AND + param_QueryType + "=");
    urlBuffer.append(URLStringServices.encode(queryType));

    // The bookmark is named after environment and object, for example "E1-O1".
    String bookmarkName = e.getEnvironment() + "-" + e.getObject();
    try {
      CommonSupport.addBookmarkInProject(bookmarkName,
          new PortalURL(urlBuffer.toString()));
    } catch (Exception ex) {
      // Only the bean prefix is traced, not the full URL, and the failure is not reported to the
      // user.
      queryTrace.println("Cannot create the bookmark with URL =" +
                         vpm1Query_bean);
    }
  }

  /**
   * Decodes _param_encodedStream into a new query stream, shows it in the view under
   * _param_queryType, and submits it; a decode error is shown and stops the run.
   */
  public void executeQueryFromShortcut() {
    queryTrace.println("VPM1QueryCATlet::executeQueryFromShortcut");

    // set the input stream with the stream given in the URL
    VPM1QueryStream inputStream = new VPM1QueryStream();
    VPM1QueryResult result = inputStream.setQueryStreamURL(_param_encodedStream);

    if (!((VPM1QueryView)super.views[0]).displayError(result)) {
      return;
    }
    ( (VPM1QueryView) super.views[0]).setQueryStream(inputStream,
        _param_queryType);
    ( (VPM1QueryView) super.views[0]).submitQuery();
  }

  /**
   * Displays the model's description of the current connection in the view.
   */
  public void whoami() {
    queryTrace.println("VPM1QueryCATlet::whoami");

    String currentConnection = ((VPM1QueryModel)super.models[0]).
        getWhoAmIMessage();
    ((VPM1QueryView)super.views[0]).displayMessage(currentConnection);

    return;
  }

  // PortalURLHandler implementation: nothing to handle.
  public void handlePortalURL(PortalURL[] portalURLs) {

  }

  /**
   * Asks the application controller to show the legacy query page, whose address is built from the
   * portal's "server" setting; returns true after the request.
   */
  private boolean ExecuteOldQuery() {
    queryTrace.println("VPM1QueryCATlet::ExecuteOldQuery");

    // Show old Query
    boolean bRet = true;

    // The legacy page is served by the portal server, named in the portal settings
    DataSettingManager dsm = (DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager");
    // The host comes from the DataSettingManager registered in the global directory under
    // "DataSettingManager".
    String ServerURL = "http://" + dsm.get("server");
    String strQueryCASTA = ServerURL + "/casta/type.com.casta.generic.Query/" +
        "?CATLET_TYPE=" + "JAVAQUERYTOOL" + "&Specification=" +
        "Query_Vpm1";
    ApplicationController.getInstance().showCustomURL(strQueryCASTA);

    return bRet;
  }

  ////////////////////////////////////////////////////////////////////////
  //
  //
  //              CATLET PARAMETERS
  //
  ///////////////////////////////////////////////////////////////////////

  public String getObjectStoreKey() {
    queryTrace.println("VPM1QueryCATlet::getObjectStoreKey");

    return _param_objectStoreKey;
  }

  /**
   * Sets the object store key; the start logic shown does not read it.
   */
  public void setObjectStoreKey(String objectStoreKey) {
    queryTrace.println("VPM1QueryCATlet::setObjectStoreKey");

    _param_objectStoreKey = objectStoreKey;
  }

  public String getObjectName() {
    queryTrace.println("VPM1QueryCATlet::getObjectName");

    return _param_objectName;
  }

  /**
   * Sets the object name; it is used in start() only when the environment name is also set.
   */
  public void setObjectName(String ObjectName) {
    queryTrace.println("VPM1QueryCATlet::setObjectName");
    _param_objectName = ObjectName;
  }

  public String getEnvName() {
    queryTrace.println("VPM1QueryCATlet::getEnvName");

    return _param_envName;
  }

  public void setEnvName(String EnvName) {
    queryTrace.println("VPM1QueryCATlet::setEnvName");
    _param_envName = EnvName;
  }

  /**
   * Returns the stored integer as a string, "0" when never set.
   */
  public String getQueryType() {
    queryTrace.println("VPM1QueryCATlet::getQueryType");

    return (String. valueOf(_param_queryType));
  }

  /**
   * Leaves the previous value, 0 by default, in place for null, empty or non-numeric input; for
   * example "3" stores 3, while "abc" changes nothing.
   */
  public void setQueryType(String QueryType) {
    queryTrace.println("VPM1QueryCATlet::setQueryType");
    if (QueryType == null || QueryType.length() <= 0) {
      return;
    }

    int queryType = 0;
    try {
      queryType = Integer.parseInt(QueryType);
    } catch (NumberFormatException e) {
      return;
    }

    _param_queryType = queryType;
  }

  public String getEncodedStream() {
    queryTrace.println("VPM1QueryCATlet::getEncodedStream");

    return _param_encodedStream;
  }

  /**
   * Sets the encoded query stream; a non-empty value makes start() submit the decoded query.
   */
  public void setEncodedStream(String EncodedStream) {
    queryTrace.println("VPM1QueryCATlet::setEncodedStream");
    _param_encodedStream = EncodedStream;
  }

  public String getRangeMin() {
    queryTrace.println("VPM1QueryCATlet::getRangeMin");

    return _param_rangeMin;
  }

  /**
   * Stores the range bounds as given strings, with no parsing or validation.
   */
  public void setRangeMin(String rangeMin) {
    queryTrace.println("VPM1QueryCATlet::setRangeMin");
    _param_rangeMin = rangeMin;
  }

  public String getRangeMax() {
    queryTrace.println("VPM1QueryCATlet::getRangeMax");

    return _param_rangeMax;
  }

  public void setRangeMax(String rangeMax) {
    queryTrace.println("VPM1QueryCATlet::setRangeMax");
    _param_rangeMax = rangeMax;
  }

  /**
   * Returns the driver ID that start() passes to startDriver and that the new-query and shortcut
   * URLs carry.
   */
  public String getDriverID() {
    queryTrace.println("VPM1QueryCATlet::getDriverID");

    return _param_driver_id;
  }

  /**
   * Must be set before start(), since the driver is started with this value.
   */
  public void setDriverID(String driverId) {
    queryTrace.println("VPM1QueryCATlet::getDriverID");
    _param_driver_id = driverId;
  }

}
