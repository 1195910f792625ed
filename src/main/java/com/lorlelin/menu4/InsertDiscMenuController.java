package com.lorlelin.menu4;

import app.ui.ScreenManager;
import app.ui.widget.ArrowControl;
import app.ui.widget.ControlContainer;
import app.richtext.RichText;
import app.disc.EpisodeNames;
import app.disc.PlaylistRegistry;
import app.episode.EpisodeInfo;
import app.core.Logger;
import app.lang.Languages;
import com.lorlelin.gallery.BaseMenuController;
import com.lorlelin.menu.MenuNavigation;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.Setting;

/**
 * Controller for the insert disc menu; shows the number of the disc
 * that has to be inserted.
 *
 */
public class InsertDiscMenuController extends BaseMenuController
{

    /**
     * Looked up before super.onInit. discNumber is used without a null check in setDiscIndex, so
     * it must exist.
     */
    protected ArrowControl discNumber;
    protected ArrowControl insertDiscText;

    /**
     * Read in insertDiscMenu_onInit; a subclass can change them to point at other control IDs.
     */
    protected String discNumberID = "discNumber";
    protected String insertDiscID = "insertDiscText";

    /**
     * Menu init method
     */
    public void insertDiscMenu_onInit(Object arg0, Object arg1)
    {
        discNumber = (ArrowControl)presentation.findControl(discNumberID);
        insertDiscText = (ArrowControl)presentation.findControl(insertDiscID);
        super.onInit(arg0, arg1);
    }

    /**
     * Menu onLoad method
     */
    public void insertDiscMenu_onLoad(Object vp, Object unusedParam)
    {
        // Only a Setting sets the disc number. Anything else, null included, is dispatched to the
        // ScreenManager instead.
        if (
            (unusedParam != null) &&
            (unusedParam instanceof Setting)
           )
        {
            Setting setting = (Setting) unusedParam;
            if (
                (setting.data != null) &&
                (setting.data instanceof Integer)
               )
            {
                // data is zero based: a value of 2 shows 3 plus EPISODIC_DISC_OFFSET. Non-Integer
                // data leaves the number unset.
                Integer discNum = (Integer) setting.data;
                int discNumInt = discNum.intValue();
                discNumInt += 1;
                discNumInt += MenuUtility2.EPISODIC_DISC_OFFSET;
                setDiscIndex(discNumInt);
            }
        }
        else
        {
            ScreenManager.getInstance().closeScreen(presentation, unusedParam, false);
        }
        
        super.onLoad(vp, unusedParam);

        // Returns 0 when the current menu names no track, so the comparison is then against
        // "episodeMenu_0".
        int episodeIndex = this.getEpisodeIndex();
        String menuEpisode = "episodeMenu_" + episodeIndex;
        // check that previous menu is epMenu for requested episode
        // if previous menu does not match requested episode, set flag
        if( presentation.getParentScreen() != null && (!presentation.getParentScreen().getId().equals(menuEpisode)) ){
            // Runs only when a previous menu exists and differs; onUnload always calls
            // restoreState, whether or not a backup was made here.
            MenuUtility.setCommentaryFlag(true);
            EpisodeNames.backupState(); 
        }
        
        MenuUtility.setHighlighted( discNumber, false );
    }
    
    public void insertDiscMenu_onUnload(Object ui, Object event)
    {
        // Pending navigation is cleared on every unload.
        MenuNavigation.clearPending();
        EpisodeNames.restoreState();
        onUnload(ui, event);
    }
    
    /**
     * InsertDiscMenu onKeyPressed method
     */
    public void insertDiscMenu_onKeyPressed(Object arg0, Object arg1)
    {
        // The key code is not inspected: any key clears the flag and dispatches "no".
        MenuUtility.setCommentaryFlag(false);
        
        ScreenManager.getInstance().closeScreen(presentation,"no", false);

    }

    protected ControlContainer getMainContainer()
    {
        // This menu has no main container.
        return null;
    }
    
    /*
     * set the Disc Number text - also take care of the German and
     * Spanish layouts
     * @parm int discNum - the disc number to display
     */
    private void setDiscIndex(int discNum)
    {
        // The German and Spanish layouts return early on success; any other language, unmatched
        // text or exception falls through to the plain number.
        if ( MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.GERMAN )
        {
            // German text ends with "ein": it is moved behind the disc number
            // and the disc number is widened to the left
            if ( insertDiscText != null )
            {
                // With discNum 2 and text "X ein", the text becomes "X" and the number shows "2
                // ein".
                String insertDisc = insertDiscText.getText();
                if (
                    ( insertDisc != null ) &&
                    ( insertDisc.toLowerCase().endsWith( "ein" ) )
                   )
                {
                    // An exception is logged and the plain number is set below; text changes
                    // already made are not undone.
                    try
                    {
                        // strip off last 3 characters from insertDisc
                        String newInsertDisc = insertDisc.substring( 0, insertDisc.length() - 3 );
                        // trim whitespace from newInsertDisc
                        newInsertDisc = newInsertDisc.trim();
                        insertDiscText.setText( newInsertDisc );
                        // disc number, a space and the 3 stripped characters
                        discNumber.setText( new StringBuffer().append( discNum ).append( " " ).append( insertDisc.substring( insertDisc.length() - 3 ) ).toString() );
                        
                        RichText rt = (RichText)discNumber.getRichText();
                        // Example: width 40 becomes 200 and x moves 160 left, so the right edge
                        // stays at the old x + 40.
                        int discTextWidth = rt.getWidth();
                        // widen to 5 times the width and move 4 times the width to the left
                        int discTextWidthAdd = (int)(4 * discTextWidth);
                        int newWidth = (int)(5 * discTextWidth);
                        rt.setWidth( newWidth );
                        discNumber.setBounds( rt.getX(), rt.getY(),
                                              rt.getWidth(), rt.getHeight() );
                        discNumber.setX( (int)(discNumber.getX() - (discTextWidthAdd)) );
                        return;
                    }
                    catch ( Exception e )
                    {
                        Logger.error( new StringBuffer().append( "InsertDiscMenuBaseController: Error setting German text - " ).append( e.getMessage() ).toString() );
                    }
                    
                }
            }
        }
        else if (MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.SPANISH)
        {
            // the disc number is inserted into the text after its first 5 characters
            if ( insertDiscText != null )
            {
                String insertDisc = insertDiscText.getText();
                // "disc" is only 4 characters, so the length check is what keeps substring(0, 5)
                // in range.
                if (
                    ( insertDisc != null ) &&
                    ( insertDisc.toLowerCase().startsWith( "disc" ) ) &&
                    ( insertDisc.length() >= 5 )
                   )
                {
                    try
                    {
                        int prefixLength = 5;
                        String insertDiscPrefix = insertDisc.substring( 0, prefixLength );
                        String insertDiscPostfix = insertDisc.substring( prefixLength, insertDisc.length() );
                        // Example: "abcdefg" with discNum 3 gives "abcde3fg".
                        String newInsertDiscText = new StringBuffer().append( insertDiscPrefix ).append( discNum ).append( insertDiscPostfix ).toString();
                        
                        // measure the width of a single digit
                        discNumber.setText( "3" );
                        
                        // The temporary "3" is used only to measure one digit; the number is then
                        // shown inside insertDiscText instead.
                        RichText rt = ( RichText ) discNumber.getRichText();
                        
                        int discNumberWidth = rt.getWidth();

                        // now clear out discNumber text immediately
                        discNumber.setText( "" );
                        
                        // Slack of four digit widths; a 12 px digit adds 48 px.
                        int discTextWidthAdd = discNumberWidth * 4;

                        insertDiscText.setText( newInsertDiscText );
                        
                        rt = ( RichText ) insertDiscText.getRichText();
                        
                        // width of insertDiscText plus buffer 
                        int insertDiscWidth = rt.getWidth() + discTextWidthAdd; 

                        rt.setWidth( insertDiscWidth );
                        
                        // Shifted 3 px right, and widened to the measured width plus the slack.
                        insertDiscText.setBounds( insertDiscText.getX()+3, insertDiscText.getY(),
                                                  insertDiscWidth, insertDiscText.getHeight() );
                        return;
                    }
                    catch ( Exception e )
                    {
                        Logger.error( new StringBuffer().append( "InsertDiscMenuBaseController: Error setting German text - " ).append( e.getMessage() ).toString() );
                    }
                    
                }
            }
            
        }
        // just set the Disc Number
        discNumber.setText( new StringBuffer().append( discNum ).toString() );
    }
    
    private int getEpisodeIndex(){
        // Returns 0 when MenuNavigation.currentMenu names no track.
        EpisodeInfo info = PlaylistRegistry.getInstance().findTrackByName(MenuNavigation.currentMenu);
      if( info != null ){
          return info.getDiscIndex();
      }
      return 0;
    }


}
