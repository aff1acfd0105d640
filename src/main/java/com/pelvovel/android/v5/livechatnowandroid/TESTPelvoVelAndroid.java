/*
 * Hosts a two-page ViewSwitcher built from inflated layouts, with the settings form at index 0 and
 * the general window at index 1. The settings Connect button flips to index 1 and records it in
 * iCurView. onSaveInstanceState stores that index under SELECTED_VIEW, and onCreate reads it back
 * so a re-created activity reopens the same page. The options menu offers a status submenu plus
 * Connect and Quit, and onOptionsItemSelected dispatches on the ids those items were created with.
 */
package com.pelvovel.android.v5.livechatnowandroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.OnlineStatus;

public class TESTPelvoVelAndroid extends Activity implements ViewSwitcher.ViewFactory
{

    /**
     * Name of the shared preferences file; LoginFrame opens the same "ssm" file for its saved
     * login fields.
     */
    public static final String PREFS_NAME = "ssm";
    /**
     * Bundle key under which the displayed switcher index is saved and restored.
     */
    public static String SELECTED_VIEW = "current.selected.view";
    public static String CURRENT_TASK_NUMBER = "current.task.number";

    private LayoutInflater inflater;  
    private ViewSwitcher viewSwitcher;
    /**
     * Index of the page shown in viewSwitcher, 0 for settings or 1 for the general window; kept in
     * step with setDisplayedChild so it can be saved.
     */
    private int iCurView;
    

    /**
     * Refreshes the inflater field from the activity and returns it.
     */
    private LayoutInflater getInflater() {
        return inflater = getLayoutInflater();
    }
    private LinearLayout createFormSettings() {
        
    	// Inflated without a parent because the switcher adds it later; the cast at the end
    	// requires the layout's root to be a LinearLayout, or it throws ClassCastException.
    	View view = inflater.inflate(R.layout.settings, null);
        Button bConnectButton = (Button)view.findViewById(R.id.bConnection);
        bConnectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shows the general window and updates iCurView so a re-created activity returns
				// to this page rather than the settings form.
				viewSwitcher.setDisplayedChild(1);
				viewSwitcher.refreshDrawableState();
				iCurView = 1; 
			}
		});
        return (LinearLayout)view;
    }
   
    private LinearLayout createFormGeneralWindow() {
        View view = inflater.inflate(R.layout.general_window, null);
        
        return  (LinearLayout)view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Must be set before the two create methods below, which read the inflater field directly
        // and would fail with a null pointer otherwise.
        inflater = getLayoutInflater();
        viewSwitcher = new ViewSwitcher(this);
        
        // Child order fixes the indices: settings is 0 and the general window is 1, the values
        // iCurView and SELECTED_VIEW hold.
        viewSwitcher.addView( createFormSettings(), 0);
        viewSwitcher.addView(createFormGeneralWindow(), 1);
        viewSwitcher.setDisplayedChild(0);
        iCurView = 0;
        
        if (savedInstanceState != null) 
		{ 
			// Falls back to the current value 0 when the bundle has no saved index.
			iCurView = savedInstanceState.getInt(SELECTED_VIEW, iCurView);
			viewSwitcher.setDisplayedChild(iCurView);
			setContentView(viewSwitcher);
		}
		else 
		{
			setContentView(viewSwitcher);
		}

    }  
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Consuming Back keeps that key from finishing the activity, so leaving goes through the
    	// Quit menu item.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    	    return true;
    	}      
    	else{
    		return super.onKeyDown(keyCode, event);
    	}
    }
    
    @Override
    protected void onStop() {
         super.onStop();
    }
    private void exit_app()
    {
    	 // Reports RESULT_OK to any caller and finishes, then ends the whole process with status
    	 // 0.
    	 setResult(RESULT_OK);
     	finish();
     	System.exit(0);
    }
    
    /**
     * Menu.FIRST is 1, so these ids are 10, 11 and 12, clear of the status ids 1 to 5 below;
     * distinct ids keep the switch in onOptionsItemSelected unambiguous.
     */
    private final int MENU_CONNECT       = Menu.FIRST + 9;
    private final int MENU_QUIT          = Menu.FIRST + 10;
    private final int MENU_STATUS        = Menu.FIRST + 11;
    

    
    /**
     * Final fields set from constant expressions, which lets them serve as case labels in the
     * switch.
     */
    public final int FreeForChat = Menu.FIRST + 0;
    public final int Online = Menu.FIRST + 1;
    public final int Busy = Menu.FIRST + 2;
    public final int Invisible = Menu.FIRST + 3;
    public final int Offline = Menu.FIRST + 4; 
    
    private void setImageStatus(String keyStatus,int iOnlineStatus,int imageStatus){
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
    	switch (item.getItemId 	())
        {
    		case FreeForChat:
    		{
    			setImageStatus("Free for chat", OnlineStatus.Free, R.drawable.free32);
        		return true;
    		}
        	case Online:{
        		setImageStatus("On line", OnlineStatus.Online, R.drawable.online32);
        		return true;
        		}
        	case Busy:{
        		setImageStatus("Busy", OnlineStatus.Busy, R.drawable.busy32);
        		return true;
        		}
        	case Invisible:{
        		setImageStatus("Invisible", OnlineStatus.Away, R.drawable.away32);
        		return true;
        		}
        	case Offline:{
        		setImageStatus("Offline", OnlineStatus.Offline, R.drawable.offline32);
        		return true;
        		}
          case MENU_QUIT:
          {
        	  exit_app();        	  
              return true;
          }
          case MENU_CONNECT:
          {
              return true;
          }
          // Returning false leaves unknown ids, such as the Status submenu item itself, to the
          // default handling.
          default:
          {
              return false;
          }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	// The submenu item uses MENU_STATUS; its five entries take orders 0 to 4, while Connect
    	// and Quit sit in their own groups 1 and 2.
    	SubMenu sm = menu.addSubMenu( Menu.NONE, MENU_STATUS, Menu.NONE, "Status");
    	sm.setHeaderTitle("Your status");
    	sm.add(Menu.NONE, FreeForChat, 0, "Free for chat").setIcon(R.drawable.free32);
    	sm.add(Menu.NONE, Online, 1, "On line").setIcon(R.drawable.online32);
    	sm.add(Menu.NONE, Busy, 2, "Busy").setIcon(R.drawable.busy32);
    	sm.add(Menu.NONE, Invisible, 3, "Invisible").setIcon(R.drawable.icon32g);
    	sm.add(Menu.NONE, Offline, 4, "Offline").setIcon(R.drawable.offline32);
    	sm.setIcon(R.drawable.connected);
        menu.add(1, MENU_CONNECT, 1, "Connect");
        menu.add(2, MENU_QUIT, 2, "Quit").setIcon(R.drawable.disconnected);
        
        return true;
    }
	
    public View makeView() {
    	return null;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Stored after the superclass state so onCreate can restore the shown page.
    	outState.putInt(SELECTED_VIEW, iCurView);
    }

}
