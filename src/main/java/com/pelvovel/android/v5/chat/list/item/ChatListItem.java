/*
 * Binds one visitor's fields to the views of a chat list row and, when withAdvanced is set,
 * attaches an expandable AdvancedInfo panel below them. The constructors either wrap an existing
 * row view or inflate a new chat_list_item form; init then looks up the child views and recovers
 * the last status from the status image's tag. setFormVisitor writes the visitor's url, id, name,
 * ip, country code and region as coloured text, then sets the status image and the flag, and
 * refills the panel if it is open. Whether a panel is open is stored per visitor id in the static
 * listAdvancedStateInfo map, which refreshItself writes and getIsOpen reads.
 */
package com.pelvovel.android.v5.chat.list.item;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovel.android.R;
import com.pelvovel.android.flags.Flags;
import com.pelvovel.android.v5.Visitor;
import com.pelvovel.android.v5.colorrable.strings.ColorrableStrings;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;

import java.util.Map;

public class ChatListItem 
{
	private TextView url;

	private TextView id;

	private TextView ip;

	private TextView name;

	private TextView gi_ccode;

	private TextView gi_region;

	private ImageView flag;

	private ImageView status;
	
	private Resources resource;
	
	private View form;
	
	private int iStatus;
	
	private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;
	
	private boolean withAdvanced;
	
	private AdvancedInfo advancedInfo=null;
	
	private LayoutInflater inflater;

	/**
	 * Fills an existing row view from the visitor. It leaves inflater unset, which AdvancedInfo
	 * tolerates because it takes its inflater from lcnV5; with a null view no field is looked up.
	 */
	public ChatListItem(PelvoVelAndroidV5OutOfViewSwitcher lcnV5, View view, Visitor visitor,int iStatus, boolean withAdvanced)
	{
		this.lcnV5 = lcnV5;
		
		this.withAdvanced = withAdvanced;
		
		if(view!=null)
		{
			init(view);
			
			resource=view.getResources();
			
			setFormVisitor(visitor,iStatus);
		}
	}
	
	/**
	 * Wraps a view without writing visitor data; ChatWindowObjects uses it on its visitorInfo view
	 * to change the status image or refresh the shown data.
	 */
	public ChatListItem(PelvoVelAndroidV5OutOfViewSwitcher lcnV5, View view, boolean withAdvanced)
	{
		this.lcnV5 = lcnV5;
		
		this.withAdvanced = withAdvanced;
		
		this.inflater=this.lcnV5.getInflater();
		
		if(view!=null)
		{
			init(view);
			
			resource=view.getResources();
		}
	}
	
	/**
	 * Builds its own form through the core's inflater; with a null visitor nothing is inflated and
	 * getForm returns null.
	 */
	public ChatListItem(PelvoVelAndroidV5OutOfViewSwitcher lcnV5, Visitor visitor, boolean withAdvanced)
	{
		this.lcnV5 = lcnV5;
		
		this.withAdvanced = withAdvanced;
		
		inflater=this.lcnV5.getInflater();
		
		setFormVisitor(inflater,visitor);
		
		resource=inflater.getContext().getResources();
	}
	
	/**
	 * Looks up the text of the id view in listAdvancedStateInfo. Only the string "1" counts as
	 * open, so a missing entry, "0" or any exception gives false.
	 */
	public boolean getIsOpen()
	{
		boolean result=false;
		
		try
		{
			String state=PelvoVelAndroidV5OutOfViewSwitcher.listAdvancedStateInfo.get(this.getId());
			
			if(state!=null)
			{
				if(state.equals("1"))
					result=true;
			}
		}
		catch(Exception ex)
		{
			System.out.print("\n\n!!!!!!! SysMessage 98347603 "+ex.getMessage()+"\n\n");
		}
		
		return result;
	}

	private void init(View view)
	{
		form= view;

		url = (TextView) form.findViewById(R.id.urlItem);
		id = (TextView) form.findViewById(R.id.idItem);
		ip = (TextView) form.findViewById(R.id.ipItem);
		name = (TextView) form.findViewById(R.id.nameItem);
		gi_ccode = (TextView) form.findViewById(R.id.gi_ccodeItem);
		gi_region = (TextView) form.findViewById(R.id.gi_regionItem);
		status = (ImageView) form.findViewById(R.id.imageItemStatus);
		
		// The tag carries the status resource id as text between bindings; the "-1" default keeps
		// parseInt from failing on a fresh view, which then gets iStatus -1.
		if(this.status.getTag()==null)this.status.setTag("-1");
		
		flag= (ImageView) form.findViewById(R.id.flag);
		
		iStatus = this.status.getTag()==null?-1: Integer.parseInt(""+this.status.getTag());
		
		if(this.withAdvanced)
		{
			LinearLayout advancedInfoTest = (LinearLayout)this.form.findViewById(R.id.advancedInfo);
			
			// A panel is added only when the form has none, so reusing a view does not stack
			// panels. In that case this item takes the panel's AdvancedInfo from its tag.
			if(advancedInfoTest==null)
			{
				try
				{
					LinearLayout vm=(LinearLayout)this.form;

					this.advancedInfo = new AdvancedInfo(this.lcnV5, this,this.inflater);

					vm.addView(this.advancedInfo.getAdvancedInfo());
					this.advancedInfo.getAdvancedInfo().setTag(this.advancedInfo);
				}
				catch(Exception ex)
				{
					System.out.print("\n\n!!!!!!! SysMessage 983784539876 "+ex.getMessage()+"\n\n");
				}
			}
			else this.advancedInfo=(AdvancedInfo)advancedInfoTest.getTag();
			
			// A reused panel still points at the item that created it; re-pointing it makes its
			// click handler load this row's visitor map.
			if(this.advancedInfo!=null)
			{
				this.advancedInfo.setChatListItem(this);
			}
		}
	}
	
	/**
	 * The form is replaced only when both a visitor and an inflater are present; the -1 status
	 * passed on leaves the status background untouched.
	 */
	public ChatListItem setFormVisitor(LayoutInflater inflater, Visitor visitor)
	{
		this.inflater = inflater;
		
		if(visitor!=null && this.inflater!=null)
		{
			this.form=(LinearLayout)this.inflater.inflate(R.layout.chat_list_item, null);
			this.init(this.form);
		}
		
		return this.setFormVisitor(visitor,-1);
	}

	public ChatListItem setFormVisitor(Visitor visitor,int iStatus)
	{	
		if(visitor!=null)
		{
			this.iStatus=iStatus;
			
			this.setFormVisitor(visitor);
			
			// A closed panel is not refilled here; switchState fills it when it is opened.
			if(this.withAdvanced && this.advancedInfo!=null && this.advancedInfo.isOpen())
			{
				try
				{
					this.advancedInfo.fillAdvancedInfo(visitor.getHash());
				}
				catch(Exception ex)
				{
					System.out.print("\n\n!!!!!!!! SysMessage 9036093486093486 "+ex.getMessage()+"\n\n");
				}
			}
		}
		
		
		return this;
	}
	
	public ChatListItem updateDataFormVisitor(Visitor visitor)
	{
		return this.setFormVisitor(visitor);
	}

	public ChatListItem setFormVisitor(Visitor visitor)
	{	
	if(visitor!=null)
	{
	this.setUrl(ColorrableStrings.getColorTextWithColor(visitor.get("url"), Color.BLUE));
	this.setId(ColorrableStrings.getColorTextWithColor(visitor.get("id"), Color.BLACK));
	this.setName(ColorrableStrings.getColorTextWithColor(visitor.get("name"), Color.BLACK));
	this.setIp(ColorrableStrings.getColorTextWithColor(visitor.get("ip"), Color.BLACK));
	String ccode=visitor.get("gi_ccode");
	this.setGi_ccode(ColorrableStrings.getColorTextWithColor(ccode, Color.BLACK));
	this.setGi_region(ColorrableStrings.getColorTextWithColor(visitor.get("gi_region"), Color.BLACK));

	// -1 means no status, so no background is set; the tag is written in every case so a later
	// init on this view reads the same iStatus back.
	if(iStatus!=-1)
		this.status.setBackgroundResource(iStatus);
	
	this.status.setTag(""+iStatus);
	
	// The flag image comes from the country code through Flags.getFlag, using the resources
	// captured at construction.
	Flags flags=new Flags();
	
	int resId=flags.getFlag(resource, ccode);
	
	flag.setImageResource(resId);
	}
	
	return this;
	}
	
	/**
	 * Saved under the id currently shown, "1" for open and "0" for closed, so the state survives
	 * rebuilding the row for the same visitor.
	 */
	public void refreshItself(boolean isOpen)
	{
		PelvoVelAndroidV5OutOfViewSwitcher.listAdvancedStateInfo.put(this.getId(), isOpen?"1":"0");
	}

	public View getForm() 
	{
		return form;
	}

	public void setForm(LinearLayout form) 
	{
		this.form = form;
	}

	public String getUrl() 
	{
		return url.getText().toString();
	}

	public void setUrl(SpannableStringBuilder ssb) 
	{
		this.url.setText(ssb);
	}

	public TextView getName() 
	{
		return name;
	}

	public void setName(SpannableStringBuilder ssb) 
	{
		this.name.setText(ssb);
	}

	public String getIp() 
	{
		return ip.getText().toString();
	}

	public void setIp(SpannableStringBuilder ssb) 
	{
		this.ip.setText(ssb);
	}

	public String getId() 
	{
		return id.getText().toString();
	}

	public void setId(SpannableStringBuilder ssb) 
	{
		this.id.setText(ssb);
	}

	public void setGi_ccode(SpannableStringBuilder ssb)
	{
		gi_ccode.setText(ssb);
	}
	
	public String getGi_ccode()
	{
		return gi_ccode.getText().toString();
	}

	public void setGi_region(SpannableStringBuilder ssb) 
	{
		gi_region.setText(ssb);
	}
	
	public String getGi_region()
	{
		return gi_region.getText().toString();
	}
	
	public void setStatus(ImageView status) {
		this.status = status;
	}

	public ImageView getStatus() {
		return status;
	}

	public int getiStatus() {
		return iStatus;
	}

	public void setiStatus(int iStatus) {
		this.iStatus = iStatus;
	}
	
	/**
	 * Fetches the visitor from the core by the shown id; when none is found the map is null, and
	 * fillAdvancedInfo then just empties the panel.
	 */
	public Map<String,String>getVisitorMap()
	{
		Map<String,String>map=null;
		
		Visitor v=lcnV5.getCore().getVisitor(this.getId());
		
		if(v!=null)map=v.getHash();
		
		return map;
	}
}
