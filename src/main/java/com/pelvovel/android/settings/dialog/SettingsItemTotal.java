/*
 * Builds one settings row: a label, a spinner of choices, and a sound-link editor that appears
 * while position 4 is selected. The constructor parses the stored value into a spinner index, or
 * treats it as a link and selects 4. The selection listener adds or clears the link editor, and
 * getLink reads it back. getItem returns the row for the caller to place in its layout.
 */
package com.pelvovel.android.settings.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;

public class SettingsItemTotal
{
	private View hField;
	private TextView eventName;
	private Spinner  textChoice;
	
	/**
	 * Kept only if parsing a digit value throws; otherwise cleared or replaced by the stored link.
	 */
	private String link = "http://www.a1freesoundeffects.com/freesounds5/homealarm.wav";
	private SettingsItem itemLink;
	private String  itemName;
	private LinearLayout layoutSounds;
	private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;
	
	public SettingsItemTotal(PelvoVelAndroidV5OutOfViewSwitcher vSwitcher, final LayoutInflater inflater, String label, String[] ar, String selectedValue)
	{
		lcnV5=vSwitcher;
		createPanel(inflater);
		int indSelected = 0;
		
		itemName = label;
		itemName = itemName.toLowerCase();
		// E.g. "New Chat" becomes "new_chat".
		itemName = itemName.replace(' ', '_');
		
		// This is a substring test, so "3" gives index 3 and clears link, "45" gives 45, which
		// fails the range check below; a non-digit value such as a URL selects 4 and becomes the
		// link.
		if ("0123456789".indexOf(selectedValue)!=-1)
		{
			try
			{
				indSelected = Integer.parseInt(selectedValue);
				link = "";
			}catch(Exception ex){};
		}
		else
		{
			// index 4 - link to a sound
			indSelected = 4;
			link = selectedValue;
		}
		
		// Inflates a fresh row, replacing the views from the first call; getItem returns this
		// second row.
		createPanel(inflater);
		eventName.setText(label);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(lcnV5.getBaseContext(), android.R.layout.simple_spinner_item, ar);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    textChoice.setAdapter(dataAdapter);
	    
	    textChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {		
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				// The editor is added in a posted Runnable so it runs after the current layout
				// pass; any other position empties the sound area.
				if (textChoice.getSelectedItemPosition()==4)
				{
					layoutSounds.post(new Runnable() {			 
			            public void run() 
			            {
			            	itemLink = new SettingsItem(inflater);
			            	itemLink.setLinkEdit(link);
			            	layoutSounds.addView(itemLink.getItem());
			            }
			        });
				}
				else
				{
					layoutSounds.removeAllViews();
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) 
			{				
			}
	    });
	    
	    // Out-of-range indexes leave the spinner's default position; selecting 4 here lets the
	    // listener build the link editor.
	    if ((textChoice!=null) && (indSelected>-1) && (indSelected<textChoice.getCount()))
		{
	    	textChoice.setSelection(indSelected);
		}	    
	}
	
	private void createPanel(final LayoutInflater inflater)
	{
		hField       = inflater.inflate(R.layout.settings_event_item_total, null);
		textChoice   = (Spinner)hField.findViewById(R.id.spinner);
		eventName    = (TextView)hField.findViewById(R.id.accountLabel);
		layoutSounds = (LinearLayout)hField.findViewById(R.id.layoutSounds);
	}
	
	public int getSelectedItemIndex()
	{		
		return textChoice.getSelectedItemPosition();
	}
		
	public String getLink()
	{
		// itemLink exists only after position 4 has been selected.
		return itemLink.getLink();
	}		
		
	public View getItem()
	{
		return hField;
	}	
}
