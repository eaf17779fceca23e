/*
 * Paging bar for a query result: one GridBag row holding a display-all button, previous and next
 * arrow buttons, a page Choice with a "/ total" label, and a bookmark button. setOptions fixes the
 * paging mode, lines per page and result cap. setResult or updateResult turn a record count into a
 * page count through setNbRecordsInDb and setNbPages, which refill the Choice and show or hide the
 * navigation widgets. Clicks and Choice selections move currentPage through setCurrentPage, which
 * also enables or disables the arrows, then fire an ActionEvent to listeners registered with
 * addActionListener. Those listeners can call getRange to learn which records the current page
 * covers.
 */
package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.CATOvalButton;
import com.lanvebex.catweb.base.awt.ImageButton;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.tools.awt.ImageLoader;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;
import com.lanvebex.vpm1.query.catlet.VPM1QueryStream;

import java.awt.AWTEventMulticaster;
import java.awt.Choice;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** 
    * The user can navigate through the DB result.
    *      
    */
    
public class VPM1QueryBrowseBar extends Panel implements ActionListener, ItemListener
{
    private Trace                       vpmTrace = Trace.getInstance("VPM1QueryCATlet");
	private Color						backGroundColor = PortalColors.getColor("Dialog.Background");
    /**
     * Head of the AWTEventMulticaster chain built by addActionListener; null while no listener is
     * registered, which processActionEvent checks before delivering.
     */
    private ActionListener              actionListeners = null; 
    private Choice						choicePage      = null;
    private Label						nbPagesLabel    = null; 
    private Label						separator       = null;

	private String	b_next		= VPM1QueryLanguage.getWidgetsString("b_next");
	private String	b_previous	= VPM1QueryLanguage.getWidgetsString("b_previous");
	private String	b_display_all = VPM1QueryLanguage.getWidgetsString("b_display_all");
	private String	b_bookmark	  = VPM1QueryLanguage.getWidgetsString("b_bookmark");

	private ImageButton				nextArrow		  = null;
	private ImageButton				previousArrow     = null;
	private CATOvalButton			bookmark		  = null;
    private CATOvalButton           displayAll        = null; 
    
	private Image nextArrow_Image		   = ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_next.gif");
    private Image nextArrow_Image_high	   = ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_next_high.gif");
    private Image previousArrow_Image	   = ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_previous.gif");
	private Image previousArrow_Image_high = ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_previous_high.gif");
    
    // Event action String returned
    public  String DISPLAY_ALL = "display-all";
    /**
     * Display-all, the arrows, the page Choice and updateResult all send BROWSE; only the bookmark
     * button sends BOOKMARK.
     */
    public  String BOOKMARK    = "bookmark";
    public  String BROWSE	   = "browse-page";

    /**
     * nbPages is 0 when there is no result; currentPage is 1-based and is reset to 0 when there
     * are no pages.
     */
    private int nbPages      = 0;
    private int currentPage  = 0;
    /**
     * Set by setDisplayAll and cleared only by setResult; while it is set, getRange ignores paging
     * and setNbPages keeps the navigation hidden.
     */
    private boolean displayAllRequired = false;
    
    private String object = null;
    private String environment = null;
    private VPM1QueryStream queryStream = null;
    /**
     * Values as normalised by setOptions: the cap is -1 or at least 10, and the page size is at
     * least 1 when paged and equal to the cap when not.
     */
    private boolean option_PagedResult = false;
    private int option_LinesPerPage = 1;
    private int option_NbMaxResults = -1;
	
	/**
	 * Constructor.
	 */
    public VPM1QueryBrowseBar () 
    {
        vpmTrace.println("VPM1QueryBrowseBar::VPM1QueryBrowseBar");
		
		setBackground(PortalColors.getColor("Dialog.Background"));
		
		// Layout Frame principal
		GridBagLayout     gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		     
        displayAll = new CATOvalButton(b_display_all, false);      

		previousArrow = new ImageButton(previousArrow_Image_high, previousArrow_Image, b_previous);
		
		choicePage = new Choice();
		choicePage.setForeground(Color.black);
		choicePage.setBackground(backGroundColor);
		
		separator = new Label("/", Label.CENTER);
		
		nbPagesLabel = new Label();
		nbPagesLabel.setAlignment(Label.LEFT);

		nextArrow = new ImageButton(nextArrow_Image_high, nextArrow_Image, b_next);

		bookmark = new CATOvalButton(b_bookmark, false); 

		// Contraintes du Panel
		c.insets  = new Insets(2,2,2,2);
		c.fill    = GridBagConstraints.NONE;
		c.gridx   = GridBagConstraints.RELATIVE;
		c.gridy   = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.gridheight= 1;
		// Only the two outer buttons get weightx 1.0, so extra width is split between their cells
		// and the navigation group stays packed in the middle; with RELATIVE positions each add
		// takes the next column.
		c.weightx = 1.0;
		c.weighty = 0.0; 
		c.anchor  = GridBagConstraints.WEST;
		gridbag.setConstraints(displayAll, c);
		add(displayAll);

		// SOUS LE PANEL
		c.weightx    = 0.0;
		
	    c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(previousArrow, c);
        add(previousArrow);
                
		c.insets = new Insets(2,0,2,0);
		gridbag.setConstraints(choicePage, c);
		add(choicePage);
		
		gridbag.setConstraints(separator, c);
		add(separator);

		gridbag.setConstraints(nbPagesLabel, c);
		add(nbPagesLabel);

		c.insets = new Insets(2,2,2,2);
		gridbag.setConstraints(nextArrow, c);
		add(nextArrow);
		
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 1.0;
		gridbag.setConstraints(bookmark, c);
		add(bookmark);

		// Nb Pages = 0      
		setNbPages(0);
		// setNbPages(0) has emptied the Choice and hidden the navigation; page 0 then disables
		// both arrows, since 0 < 2 and 0 is not below nbPages 0.
		setCurrentPage(0);
		
        // Add Listeners
		displayAll.addActionListener(this);
		previousArrow.addActionListener(this);
		nextArrow.addActionListener(this);
		bookmark.addActionListener(this);
		choicePage.addItemListener(this);
    }
    
	/**
	 * A cap below -1 becomes -1 and a cap from 0 to 9 is raised to 10. Unpaged, the page size is
	 * the cap; paged, it is the given size if positive, else 1. Example: paged, 0 lines, cap 3
	 * gives 1 line per page and a cap of 10.
	 */
	public void setOptions(boolean option_PagedResult, int option_LinesPerPage, int option_NbMaxResults)
	{
		vpmTrace.println("VPM1QueryBrowseBar::setOptions");
		this.option_PagedResult = option_PagedResult;

		if (option_NbMaxResults < -1)
			this.option_NbMaxResults = -1;
		else if ( (option_NbMaxResults < 10) && (option_NbMaxResults > -1) )
			this.option_NbMaxResults = 10;
		else
			this.option_NbMaxResults = option_NbMaxResults;

		if (option_PagedResult == false)
			this.option_LinesPerPage = this.option_NbMaxResults;
		else if ( (option_PagedResult == true) && (option_LinesPerPage > 0) )
			this.option_LinesPerPage = option_LinesPerPage;
		else 
			this.option_LinesPerPage = 1;
	}

	public int getNbLinesPerPage()
	{
		return option_LinesPerPage;
	}

	public void setQueryData(String object,	String environment,	VPM1QueryStream queryStream)
	{
		vpmTrace.println("VPM1QueryBrowseBar::setQueryData");

		this.object = object;
		this.environment = environment;
		this.queryStream = queryStream;
	}

	public String getObject()
	{
		return object;
	}

	public String getEnv()
	{
		return environment;
	}

	public VPM1QueryStream getQueryData()
	{
		return queryStream;
	}

	/**
	 * Used for a fresh result. It clears any display-all request before counting pages, so
	 * setNbPages may show the navigation again, then goes to page 1. In paged mode the navigation
	 * is shown first, and setNbPages hides it again when there are fewer than two pages.
	 */
	public void setResult(int cbRecords)
	{
		vpmTrace.println("VPM1QueryBrowseBar::setResult");
		if (option_PagedResult == true)
			setBrowserVisible(true);

		displayAllRequired = false;

		setNbRecordsInDb(cbRecords);
		setCurrentPage(1);
		invalidate();
		validate();
	}

	public void updateResult(int cbRecords)
	{
		vpmTrace.println("VPM1QueryBrowseBar::updateResult");
		setNbRecordsInDb(cbRecords);
		// If the record count shrank so the current page no longer exists, go back to page 1 and ask
		// for it; otherwise stay on the current page and only refresh the buttons.
		if (currentPage > nbPages)
		{
			setCurrentPage(1);
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, BROWSE);
			processActionEvent(event);
		}
		else
		{
			// In paged mode a count of zero has already reset currentPage to 0 in setNbPages, so
			// this keeps page 0 with both arrows disabled.
			setCurrentPage(currentPage);
			invalidate();
			validate();
		}
	}
	

	/**
	 * set and display the number of pages
	 */
	private void setNbPages(int cbPages)
	{
		vpmTrace.println("VPM1QueryBrowseBar::setNbPages");
		
		// The Choice is emptied first so that repeated counts do not append duplicate items; the
		// items are the strings "1" to cbPages, which setCurrentPage selects by text.
		choicePage.removeAll();
		if (cbPages != 0)
		{
			nbPages = cbPages;
        
			// Creation of the Choice Pages (from 1 to cbPages)
			for (int i=1; i<=nbPages;i++)
			{
				choicePage.addItem(Integer.toString(i));
			}
		}			
		else
		{
			nbPages = 0;
			currentPage = 0;
		}
		nbPagesLabel.setText((Integer.toString(nbPages)));

		// With fewer than two pages there is nothing to browse, so the navigation widgets are
		// hidden; with more they are shown again, unless all results are displayed.
		if (nbPages < 2)
			setBrowserVisible(false);
		else if (!displayAllRequired)
			setBrowserVisible(true);
	}
	


	/**
	 * Returns the 1-based record range [first, last] for the listeners' fetch. Unpaged or in
	 * display-all mode it is 1 to the cap. Paged, with 20 lines per page, page 3 gives (3-1)*20+1
	 * = 41 to 3*20 = 60.
	 */
	public int[] getRange()
	{
		vpmTrace.println("VPM1QueryBrowseBar::getRange");
		int range[] = new int[2];		
		
		if ( (displayAllRequired == true) || (option_PagedResult == false) )
		{
			range[0] = 1;
			range[1] = option_NbMaxResults;
		}
		else
		{
			range[0] = (currentPage - 1)*option_LinesPerPage + 1;
			range[1] = currentPage * option_LinesPerPage;
		}
		return range;
	}


	/**
	 * Set Next page
	 */
	private boolean nextPage() 
	{
		vpmTrace.println("VPM1QueryBrowseBar::setNextPage");

		// Advances only while currentPage is below nbPages: page 4 of 5 moves to 5, and page 5
		// stays. The return value tells actionPerformed whether to fire an event.
		if ( currentPage > nbPages - 1 )
			return false;
		else
			currentPage++;
		return true;
	}
	
	/**
	 * Set Previous Page
	 */
	private boolean previousPage() 
	{
		vpmTrace.println("VPM1QueryBrowseBar::previousPage");

		// Page 1, or page 0 when there is no result, cannot go back.
		if ( currentPage < 2 )
			return false;
		else
			currentPage--;
		return true;
	}
	
	public int getLinesPerPage()
	{
		vpmTrace.println("VPM1QueryBrowseBar::getLinesPerPage");
		return option_LinesPerPage;
	}

	/**
	 * Switches getRange to the whole capped result and hides the navigation; the flag survives
	 * updateResult calls until setResult clears it.
	 */
	public void setDisplayAll()
	{
		vpmTrace.println("VPM1QueryBrowseBar::setDisplayAll");
		displayAllRequired = true;
		setBrowserVisible(false);
	}

	
	private void setBrowserVisible(boolean b)
	{
		vpmTrace.println("VPM1QueryBrowseBar::setBrowserVisible " + b);
		// Bookmark is the one widget left untouched, so it stays visible when the navigation is
		// hidden.
		displayAll.setVisible(b);
		choicePage.setVisible(b);
		nbPagesLabel.setVisible(b);
		separator.setVisible(b);
		nextArrow.setVisible(b);
		previousArrow.setVisible(b);

		// The parent is revalidated so its layout adapts to the bar's changed preferred size;
		// before the bar is added to a container, only the bar itself is validated.
		if (getParent() != null)
			getParent().validate();
		else
			validate();
	}

	/**
	 * set Current Page
	 */
	private void setCurrentPage(int cbPage)
	{
		vpmTrace.println("VPM1QueryBrowseBar::setCurrentPage");

		currentPage = cbPage;
		// The Choice is kept in step by label rather than by index, relying on setNbPages naming
		// each item by its page number.
		choicePage.select(Integer.toString(currentPage));

		// Mise a jour des boutons states
		if (currentPage < 2)
			previousArrow.setEnabled(false);
		else 
			previousArrow.setEnabled(true);
				
		if (currentPage < nbPages)
			nextArrow.setEnabled(true);
		else
			nextArrow.setEnabled(false);
	}

    /**
     * process Nb lines in DB
	 * @param cbRecords number of lines in DB
     */
	public void setNbRecordsInDb(int cbRecords)
	{
		vpmTrace.println("VPM1QueryBrowseBar::setNbRecordsInDb");

		// Unpaged: one page, navigation hidden, and the page size reset to the cap; the Choice is
		// not refilled and currentPage is left as it is.
		if (option_PagedResult == false)
		{
			setBrowserVisible(false);
			nbPages = 1;
			option_LinesPerPage = option_NbMaxResults;
			return;
		}

		// Ceiling division: 45 records at 20 per page give 2 full pages plus a remainder of 5, so
		// 3 pages; 40 records give exactly 2.
		int cbPages = cbRecords / option_LinesPerPage;		// Nb Complete Pages
		int reste = cbRecords % option_LinesPerPage;		// Reste of the division
		if (reste > 0)
			cbPages++;

		setNbPages(cbPages);
	}

	/**
     * manage button event
     */
	public void actionPerformed(ActionEvent e)
    {
        vpmTrace.println("VPM1QueryBrowseBar::actionPerformed");

		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, BROWSE);

        // Display-all hides the navigation and sends BROWSE, after which getRange returns the
        // whole capped range.
        if (e.getSource() == displayAll) 
        {
			setDisplayAll();

			// Notify listeners with the browse event
			new ActionEvent(this, ActionEvent.ACTION_PERFORMED, DISPLAY_ALL);
        	processActionEvent(event);
        }
        else if (e.getSource() == nextArrow) 
        {
			// Each branch updates currentPage and the widgets before notifying, so a listener that
			// calls getRange sees the new page; an arrow click at either end sends nothing.
			if (nextPage())
			{
				setCurrentPage(currentPage);
				event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, BROWSE);
				processActionEvent(event);
			}
        }
        else if (e.getSource() == previousArrow) 
        {
			if (previousPage())
			{
				setCurrentPage(currentPage);
				event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, BROWSE);
				processActionEvent(event);
			}
        }
        else if (e.getSource() == bookmark) 
        {
			// Bookmark leaves the paging state unchanged.
			event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, BOOKMARK);
			processActionEvent(event);
        }
    }

    public void 
    itemStateChanged(ItemEvent ie) {
        vpmTrace.println("VPM1QueryBrowserBar::itemStateChanged");
        if (ie.getSource() == choicePage )
        {
			String page = choicePage.getSelectedItem();
			ActionEvent event = null;
			Integer pageNumber = null;
			// Items are page numbers written by setNbPages. A null selection from an empty Choice
			// also throws NumberFormatException, and the selection is then ignored.
			try
			{
			   	pageNumber = Integer.valueOf(page);
			}
			catch ( NumberFormatException ne)
			{
				// Invalid number of page 
				vpmTrace.println("invalid page number text");
				return;
			}
			// Reselecting the current page sends no event; otherwise the arrows are updated before
			// listeners are told to fetch.
			if (pageNumber != null && pageNumber.intValue() != currentPage)
			{
				setCurrentPage(pageNumber);
				
				event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, BROWSE);
				// Process event
				processActionEvent(event);
			} 
		}
	}

    public synchronized void addActionListener(ActionListener l)
    {
        vpmTrace.println("VPM1QueryBrowseBar::addActionListener");
        // AWTEventMulticaster.add returns a new chain that must be stored back; synchronized keeps
        // concurrent add and remove calls from losing an update.
        actionListeners = AWTEventMulticaster.add(actionListeners, l);
    }

     public synchronized void removeActionListener(ActionListener l)
    {
        vpmTrace.println("VPM1QueryBrowseBar::removeActionListener");
        actionListeners = AWTEventMulticaster.remove(actionListeners, l);
    }

    private void processActionEvent(ActionEvent e)
    {
        vpmTrace.println("VPM1QueryBrowseBar::processActionEvent");
        // Delivers the event synchronously, on the calling thread, to each listener in the chain.
        if (actionListeners != null)
            actionListeners.actionPerformed(e);
    }
    
}
