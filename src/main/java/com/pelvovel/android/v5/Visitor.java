/*
 * Keeps one visitor's state as string key/value pairs in hash, with a second map hash2, and
 * derives chat, connection and operator status from them. VUpdate(Map) merges incoming values into
 * hash, records a url history entry in urlList and urlSB, passes it to chatControl when one is
 * attached, and then hands the visitor to core. get and GetHash2 turn missing keys into empty
 * strings.
 */
package com.pelvovel.android.v5;

import com.pelvovel.android.v5.tools.LCNTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Visitor {


	public static interface NewVisitorEventHandler {
		void call(Visitor sender);
	}
	
	public static interface DeleteVisitorEventHandler {
		void call(Visitor sender);
	}
	
	
	public class SysClass {

		public int NoOperatorTime;

	};

	public Core core;
	public int iMes_ID;
	public ChatTranscript chatTranscript;
	public Map<String, String> hash = new HashMap<String, String>();
	public Map<String, String> hash2 = new HashMap<String, String>();
	public ChatControl chatControl;
	

	public class Url {
		public String url;
		public String refer;
		public int time;
		public String group;
		public Url(String url,String refer,int time,String group) {
			this.url=url;
			this.refer=refer;
			this.time=time;
			this.group=group;
		}
	}
	
	public List<String> urls = new ArrayList<String>();
	public List<Url> urlList = new ArrayList<Url>();
	public StringBuilder urlSB = new StringBuilder();

	SysClass sys = new SysClass();
	
	public Map<String,String> getHash() {
		return hash;
	}
	public Map<String,String> getHash2() {
		return hash2;
	}
	
	
	public Visitor(Core core) {
		this.core = core;
		iMes_ID = LCNTools.EpochTime();
		chatTranscript = new ChatTranscript(core, this);
	}
	
	public Visitor(Core core, Map<String, String> hash2) {
		this.core = core;
		iMes_ID = LCNTools.EpochTime();
		chatTranscript = new ChatTranscript(core, this);
		// chatTranscript is created before VUpdate because VUpdate ends by passing this visitor to
		// core; chatControl is still null here, so the first url entry is recorded without
		// notifying it.
		VUpdate(hash2);
	}

	public SysClass getSys() {
		return sys;
	}

	public void setSys(SysClass sys) {
		this.sys = sys;
	}

	Map<String, String> getScriptingMap() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("url", this.get("url"));
		result.put("refer1", this.get("refer1"));
		result.put("refer", this.get("refer"));
		result.put("keyword", this.get("keyword"));
		result.put("ip", this.get("ip"));
		result.put("id", this.get("id"));
		return result;
	}

    public void VUpdate() {
		if (core != null)
			core.UpdateVisitor(this);
	}
	
    public void VUpdate(Map<String,String> hash2) {
		// urls: record a new history entry when the visited url changed
		String old_url = this.hash.get("url");
		// Incoming values overwrite existing keys, and keys absent from the argument keep their
		// old values.
		for (Map.Entry<String, String> kvp : hash2.entrySet())
			this.hash.put(kvp.getKey(), kvp.getValue());
		// old_url is read before the merge so it can be compared with the merged url; only when
		// ncmp returns true is a history entry added.
		if (!LCNTools.ncmp(old_url, this.hash.get("url"))) {
		} else {
			Url url = new Url(this.hash.get("url"),this.hash.get("refer"),LCNTools.EpochTime(),this.hash.get("group"));
			urlList.add(url);
			if (urlSB.length() != 0)
				urlSB.append("\n");
			urlSB.append(url.url);
			if (chatControl != null)
				chatControl.AddUrl(url,urlSB.toString());
		}
		// urls

		if (core != null)
			core.UpdateVisitor(this);
	}

	public String get(String id) {
		String s = hash.get(id);
		if (s == null)
			s = "";
		return s;
	}
	public void put(String key, String value) {
		hash.put(key, value);
	}
	public String GetHash2(String id) {
		String s = hash2.get(id);
		if (s == null)
			s = "";
		return s;
	}

	public void SetHash2(String id, String v) {
		hash2.put(id, v);
	}

	public void Update(String id) {
		if (core != null)
			core.UpdateVisitor(this, id);
	}
	
	public int GetMesID() {
		// Post-increment returns the current id and then advances it, so with iMes_ID at 1000
		// callers get 1000, then 1001; the counter starts at the epoch time set in the
		// constructor.
		return iMes_ID++;
	}

	public boolean isChat() {
		long cht;
		try{
		// A value that fails to parse falls back to 1000000, which makes isChat false and rateChat
		// 0.
		cht=Convert.ToInt64(get("cht"));
		}catch(Exception ex) {ex.printStackTrace(); cht=1000000;}
		if (cht < 45)
			return true;
		return false;
	}

	public double rateChat() {
		long cht;
		try{
		cht=Convert.ToInt64(get("cht"));
		}catch(Exception ex) {ex.printStackTrace(); cht=1000000;}
		if (cht < 45&&cht>=0) {
			// Linear falloff over 45: cht 9 gives 1 - 9/45 = 0.8, and cht 0 gives 1.0.
			return 1.0 - (cht / 45.0);
		} else
			return 0.0;
	}

	public boolean isConnected() {
		long cht;
		try{
			cht=Convert.ToInt64(get("ct"));
			}catch(Exception ex) {ex.printStackTrace(); cht=1000000;}
		if (cht < 120)
			return true;
		return false;
	}
	
		public double rateConnection() {
			long cht;
			try{
				cht=Convert.ToInt64(get("ct"));
				}catch(Exception ex) {ex.printStackTrace(); cht=1000000;}
			if (cht < 120 && cht >= 0) {
				// Same shape with a 120 limit: ct 30 gives 1 - 30/120 = 0.75.
				return 1.0 - (cht / 120.0);
			} else
				return 0.0;
		}
	
	
	// "pid" holds comma separated "operatorId:status" entries
	public boolean amIinChat(String id){
		String pid=get("pid");
	if (pid!="0")
	{
		// Each comma separated entry is split on ':' and only its operator part, arr[0], is
		// compared with id.
		String[] ops = pid.split(",");
		boolean bImIn=false;
		for (String op: ops) {
			String[] arr=op.split(":");
			if (LCNTools.cmp(arr[0],id)) 
				return true;
		}
		return bImIn;
	}
	return false;
	}

		public String getMyStatusInChat(String id){
			String pid=get("pid");
			
		if (pid!="0")
		{
			String[] ops = pid.split(",");
			for (String op: ops) {
				String[] arr=op.split(":");
				// Each entry must contain a colon, otherwise reading arr[1] throws; null means id
				// was not found.
				if (LCNTools.cmp(arr[0],id)) 
					return arr[1];
			}
		}
		return null;
		}
	
	public boolean isNoOperator(){
		String pid=get("pid");
	// A missing "pid" key reads as "", so a visitor with no pid also counts as having no operator.
	if (LCNTools.cmp(pid,"0") || LCNTools.cmp(pid,""))
	{
		return true;
	}
	return false;
	}

	public void SetPreview(String mes){
		// chatControl has to be attached before this is called.
		chatControl.SetPreview(mes);
	}
}
