/*
 * Shows a settings dialog of eight checkboxes, each bound to one key of Settings.soundsOptions,
 * and writes their state back as "yes"/"no". The constructor inflates the form once and wires the
 * Save and Close buttons. showDialog builds the AlertDialog on first use, reloads the checkboxes
 * from the current Settings and posts the show to the switcher's handler. setSettings (or the
 * constructor's caller) must supply a non-null Settings before showDialog, because loading
 * dereferences it. Save then reads the same checkbox map that loading filled, so keys always
 * match.
 */
package com.pelvovel.android.settings.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.pelvovel.android.R;
import com.pelvovel.android.settings.Settings;
import com.pelvovel.android.v5.config.Config;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.popup.messages.PopupMessages;

import java.util.HashMap;

public class SettingsDialogBox extends Activity
{ 
    private Settings settings;
    private AlertDialog.Builder build = null;
    private AlertDialog alertDialog  = null;
    private View form;
    /**
     * Maps each settings key to its checkbox; rebuilt on every load, so Save writes exactly the
     * eight keys loaded last.
     */
    private HashMap<String, CheckBox> listItems;
    private LinearLayout vPanelChoice;
    private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;
    private Config config;
 
    private LayoutInflater inflater;

    public SettingsDialogBox( LayoutInflater layoutInflater, PelvoVelAndroidV5OutOfViewSwitcher switcher, Config cfg )  
    {  

        createFormVar(layoutInflater);
            
        lcnV5  = switcher;
        config = cfg;
        
        // The one form view is reused for every showing; checkbox states persist between showings
        // until the next load resets them.
        form         			= inflater.inflate(R.layout.settings_events, null);
        vPanelChoice 			= (LinearLayout)form.findViewById(R.id.layout1609);
        Button bSaveEvents   	= (Button)form.findViewById(R.id.bSaveEvents);
        bSaveEvents.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				synchronized (this) 
			    {
					try
					{
						// With no Settings nothing is written, but the finally block still hides
						// the dialog.
						if (settings!=null)
						{
							CheckBox cb;
			    			Object[] keys = listItems.keySet().toArray();
			    			for (int i=0; i<keys.length; i++)
			    			{
			    				String key = keys[i]+"";
			    				cb = listItems.get(key);
			    				if (cb!=null)
			    				{
			    					// Stored strings match the "yes" test used when loading; e.g.
			    					// a checked se_newChat box writes soundsOptions[4] = "yes".
			    					String value = "no";
			    					if (cb.isChecked())value="yes";
			    					settings.put(key, value);
			    				}
			    			}
			    			settings.setConfig(config);
			    			settings.saveSettings();
						}
					}
					finally
					{
						// Hides even if put or saveSettings throws; the dialog exists here because
						// this button only appears inside it.
						alertDialog.hide();
					}
				}			
			}
        });
        
        Button bCloseEvents   	= (Button)form.findViewById(R.id.bCloseEvents);
        bCloseEvents.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				// hide rather than dismiss keeps the same dialog for the next show.
				alertDialog.hide();
			}
        });
    }
    
    /**
     * Each box is checked only when its value equals "yes" exactly, case included; "Yes" or "1"
     * leaves it unchecked. getValueAsString must return non-null for all eight keys.
     */
    public void setSettingsToDialogBox(Settings settings)
    {
    	this.settings = settings;
    	listItems = new HashMap<String, CheckBox>();
    	CheckBox cb;
    	cb = (CheckBox)vPanelChoice.findViewById(R.id.se_callDistribution);
    	cb.setChecked(settings.getValueAsString(Settings.soundsOptions[0]).equals("yes"));
    	listItems.put(Settings.soundsOptions[0], cb);
    	
    	cb = (CheckBox)vPanelChoice.findViewById(R.id.se_chatSurf);
    	cb.setChecked(settings.getValueAsString(Settings.soundsOptions[1]).equals("yes"));
    	listItems.put(Settings.soundsOptions[1], cb);
    	
    	cb = (CheckBox)vPanelChoice.findViewById(R.id.se_message);
    	cb.setChecked(settings.getValueAsString(Settings.soundsOptions[2]).equals("yes"));
    	listItems.put(Settings.soundsOptions[2], cb);
    	
    	cb = (CheckBox)vPanelChoice.findViewById(R.id.se_msgSent);
    	cb.setChecked(settings.getValueAsString(Settings.soundsOptions[3]).equals("yes"));
    	listItems.put(Settings.soundsOptions[3], cb);
    	
    	// 4
    	cb = (CheckBox)vPanelChoice.findViewById(R.id.se_newChat);
    	cb.setChecked(settings.getValueAsString(Settings.soundsOptions[4]).equals("yes"));
    	listItems.put(Settings.soundsOptions[4], cb);
    	// 5
    	cb = (CheckBox)vPanelChoice.findViewById(R.id.se_newVisitor);
    	cb.setChecked(settings.getValueAsString(Settings.soundsOptions[5]).equals("yes"));
    	listItems.put(Settings.soundsOptions[5], cb);
    	// 6
    	cb = (CheckBox)vPanelChoice.findViewById(R.id.se_operatorChatPopup);
    	cb.setChecked(settings.getValueAsString(Settings.soundsOptions[6]).equals("yes"));
    	listItems.put(Settings.soundsOptions[6], cb);
    	// 7
    	cb = (CheckBox)vPanelChoice.findViewById(R.id.se_surfChat);
    	cb.setChecked(settings.getValueAsString(Settings.soundsOptions[7]).equals("yes"));
    	listItems.put(Settings.soundsOptions[7], cb);
    	
    }
        
    public void closeDialog()
    {
    	if (alertDialog!=null)alertDialog.hide();
    }
    
    public void showDialog()
    {
    	// After the first call this does nothing, so the builder and dialog are made once.
    	createDefaultForm();
    	
        if (form!=null)
        {
        	setSettingsToDialogBox(settings);
        	// The show runs later on the handler's thread; any exception there is printed, not
        	// thrown to the caller.
        	lcnV5.getHandler().post(new Runnable() 
        	{ 
        	     public void run() 
        	     { 
        	    	 try
        	    	 {
        	    		 alertDialog.show();   
        	    	 }
        	    	 catch(Exception ex)
        	    	 {
        	    		 System.out.print("\n\n!!!!! SysMessage 0347674687 "+ex.getLocalizedMessage()+"\n\n");
        	    		 ex.printStackTrace();
        	    	 }
        	     }
        	});
        }
    }
    
    private void createDefaultForm()
    {
    	// If create throws, a popup shows the message and alertDialog stays null; later calls skip
    	// creation because build is already set.
    	if (build==null)
    	{
    		build = new AlertDialog.Builder(lcnV5);
    		build.setView(form);
    		build.setTitle("Settings");
    		try 
    		{ 
	    	   if (alertDialog==null)
	    	   {
	    		   alertDialog = build.create();    		
	    	   }
    		}
    		catch(Exception ex)
    		{
    			PopupMessages.msg(lcnV5, ex.getLocalizedMessage());
    		}
    	}
    }
    
    private void createFormVar(LayoutInflater layoutInflater) 
    {
    	inflater = layoutInflater;

	}

	public void show()
    {
        // Needs showDialog to have run first so alertDialog exists.
        alertDialog.show();
    }
    
	public Settings getSettings() {
		return settings;
	}

	/**
	 * Only stores the reference; the checkboxes change on the next showDialog.
	 */
	public void setSettings(Settings settings) {
		this.settings = settings;
	}  
}
