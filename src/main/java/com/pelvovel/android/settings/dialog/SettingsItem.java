package com.pelvovel.android.settings.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.pelvovel.android.R;

/**
 * The sound link row of a settings item: an edit field holding the link.
 */
public class SettingsItem
{
	private View hField;
	private EditText linkEdit;

	public SettingsItem(LayoutInflater inflater)
	{
		hField   = inflater.inflate(R.layout.settings_event_item, null);
		linkEdit = (EditText)hField.findViewById(R.id.linkEdit);
	}

	public void setLinkEdit(String link)
	{
		linkEdit.setText(link);
	}

	public String getLink()
	{
		return linkEdit.getText().toString();
	}

	public View getItem()
	{
		return hField;
	}
}
