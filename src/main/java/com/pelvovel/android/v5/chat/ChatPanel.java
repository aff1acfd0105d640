/*
 * Backs one visitor's chat. The constructor registers the property fields, fills them from the
 * visitor's hash, runs VUpdate, attaches the inner chat control to the visitor and replays the
 * saved transcript. MyChatControl sends text, HTML, images and URLs through Core. It colours new
 * messages and hands them to the parent task's handler as message 9. When the "pid" field shows
 * the configured Login in the chat, it requests transcripts from the server. The XML reply arrives
 * in dataCall, which loads the matching chat's transcript and turns any survey list into JSON for
 * the visitor chat view.
 */
package com.pelvovel.android.v5.chat;

import android.graphics.Color;
import android.os.Message;

import com.pelvovel.android.v5.AutoAnswerEntry;
import com.pelvovel.android.v5.ChatControl;
import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.DataRequest;
import com.pelvovel.android.v5.SpellingCore;
import com.pelvovel.android.v5.TextMessage;
import com.pelvovel.android.v5.Visitor;
import com.pelvovel.android.v5.controls.PropertyTable;
import com.pelvovel.android.v5.tools.LCNTools;
import com.pelvovel.android.v5.tools.XmlTools;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ChatPanel implements ChatControl.ChatControlized {
	SpellingCore.Language language;

	/**
	 * Registers the visitor hash keys shown in the property table with their labels. "pid" is
	 * shown through a callback that turns the raw value into names via
	 * LCNTools.getOperatorNamesFromPid.
	 */
	private void initComponents2() {
		propPanel.addField("id", "ID");
		propPanel.addField("name", "Name");
		propPanel.addField("email", "Email");
		propPanel.addField("keywords", "Keywords");
		propPanel.addField("url", "URL");
		propPanel.addField("refer1", "Refer");
		propPanel.addField("group", "Group");
		propPanel.addField("ip", "IP");
		propPanel.addField("host", "Host");
		propPanel.addField("agent", "Agent");
		propPanel.addField("gi_city", "City");
		propPanel.addField("gi_region", "Region");
		propPanel.addField("gi_cname", "Country");
		propPanel.addField("gi_postal", "Postal/ZIP");
		propPanel.addField("gi_city", "City");
		propPanel.addField("agent", "Agent");
		propPanel.addFieldCallback("pid", "Operators", new LCNTools.TextCallback() {
			
			@Override
			public String callback(String text) {
				return LCNTools.getOperatorNamesFromPid(core,text);
			}
			
		});
	}

	/**
	 * Last known in-chat state of the configured Login. UpdateField compares against it to detect
	 * a change.
	 */
	boolean bChat = false;


	int indexInfo = 0;


	Core core;

	Visitor visitor;

	public ChatPanel(Core _core, Visitor _visitor) {
		this.core = _core;
		this.visitor = _visitor;
		// Fields are registered before setMap and VUpdate fill them from the visitor.
		initComponents2();

		for (Visitor.Url url: visitor.urlList) {
			chatControl.AddUrl(url,visitor.urlSB.toString());
		}
	
		propPanel.setMap(visitor.getHash());
		chatControl.VUpdate();

		// From here on the visitor refers to this panel's control.
		visitor.chatControl = chatControl;

		loadChatTranscript();
	}
	
	/**
	 * Replays each saved screen message at its stored position with a line count of 0. Messages
	 * still flagged isNew also beep and reach the handler, as in addMessage.
	 */
	private void loadChatTranscript() {
		for (int i = 0; i < visitor.chatTranscript.screen_list.size(); i++) {
				TextMessage msg = visitor.chatTranscript.screen_list
						.get(i);
				chatControl.addMessage(msg, msg.pos, 0);
			}
	}
	
	/**
	 * Chooses "all" over "ops" as the recipient in SendText.
	 */
	boolean toAll;
	
	/**
	 * Stays false until the first "pid" update has run the join logic.
	 */
	boolean bInitTabs = false;
	boolean bAnswered = false;
	
	/**
	 * Field initializers run before the constructor body, so propPanel and chatControl already
	 * exist when the constructor uses them.
	 */
	PropertyTable propPanel = new PropertyTable();

	MyChatControl chatControl = new MyChatControl();

	public MyChatControl getChatControl() {
		return chatControl;
	}
	public class MyChatControl extends ChatControl
		implements DataRequest.DataCall {

		List<Box> surveyBoxes = new ArrayList<Box>();

		/**
		 * Beeps once, then splits on each CR or LF. For example, "a\r\nb" yields "a", an empty
		 * string and "b", each HTML-encoded and sent as its own message to "all" or "ops"
		 * according to toAll.
		 */
		public void SendText(String text) {
			core.log("ChatPanel MyChatControl SendText " + text);
			core.getAlerts().Beep("MsgSent");
				String[] arr = text.split("[\r\n]");

				for (String a : arr) {
					core.SendText(visitor, toAll ? "all" : "ops", LCNTools
							.HtmlEncode(a));
				}
		}

		/**
		 * Sent to "all" without the HTML encoding that SendText applies.
		 */
		public void SendHtml(String mes) {
			core.log("ChatPanel MyChatControl SendHtml " + mes);
			core.SendText(visitor, "all", mes);
		}

		public void SendImage(String mes) {
			core.log("ChatPanel MyChatControl SendImage " + mes);
			core.SendMessage(visitor, "img", "all", mes);
		}

		public void SendUrl(String mes) {
			core.log("ChatPanel MyChatControl SendUrl " + mes);
			core.SendMessage(visitor, "url", "all", mes);
		}

		public void AddUrl(Visitor.Url url, String identifier) {
		}

		public void FSCommand(String[] mes) {
			core.log("ChatPanel MyChatControl FSCommand " + mes);
		}

		public void SetPreview(String mes) {
			core.log("ChatPanel MyChatControl SetPreview " + mes);
		}

		/**
		 * Every field refreshes its table cell, but only "pid" checks whether the configured Login
		 * is in the chat. The join work runs on the first "pid" update and again whenever that
		 * state flips. When in the chat, it queries transcripts, sets toAll if this login's status
		 * is null or "0", shows the chat pane, and sends a DataRequest whose reply returns through
		 * dataCall.
		 */
		public void UpdateField(final String  fid) {
			core.log("ChatPanel MyChatControl UpdateField " + fid);
	
			propPanel.updateField(fid);

			try {
			if (LCNTools.cmp(fid,"pid")) {
				boolean bImIn = visitor.amIinChat(core.getSettings()
						.get("Login"));
				String myStatus = visitor
						.getMyStatusInChat(core.getSettings().get(
								"Login"));
				if ((bChat != bImIn) || (!bInitTabs)) {
					bChat = bImIn;
					bInitTabs = true;
					if (bImIn) {
						core.getQueryServer().queryChatTranscripts(fid);
						setToAll((myStatus == null)
								|| (LCNTools.cmp(
										myStatus, "0")));
						showChatPane();
					}
					if (bImIn) {
						DataRequest req = new DataRequest();
						// The request carries the visitor's track_cube and chat id as query
						// parameters, and names this control as the callback.
						req.setIn("tc=" + visitor.get("track_cube") + "&chat_id=" + visitor.get("id") );
						req.setDataCall(this);
						core.SendRequest(req);
					}
				}

			}
			} catch (Exception ex)
			{
				// A failure in the "pid" handling is printed and the method returns normally, so
				// VUpdate goes on with the remaining fields.
				ex.printStackTrace();
			}
		}

		/**
		 * Calls UpdateField once per visitor hash key, so a "pid" key in the hash drives the join
		 * logic.
		 */
		public void VUpdate() {

			
	
			for (String field : visitor.getHash().keySet()) {
				UpdateField(field);
			}

			core.log("ChatPanel MyChatControl VUpdate ");

			
		}

		/**
		 * Decodes the hex text into characters and parses them as a decimal int. If hex decoding
		 * fails, the preset string is parsed instead. Decoded text that is not a number makes
		 * parseInt throw NumberFormatException.
		 */
		private int getChars(String s) {
            char[] chars = new char[s.length()];
            s.getChars(0, chars.length, chars, 0);

            String c = "-16776961";
			try {
				c = new String(Hex.decodeHex(chars));
			} catch (DecoderException e) {
				e.printStackTrace();
			}
			return Integer.parseInt(c);
		}

		public void addMessage(TextMessage msg, int pos, int noOfLines) {
			try {
				ChatPanel.this.core.log("ChatPanel MyChatControl addMessage " + msg);
	
				// Sender id "0" marks the chat unanswered. Otherwise the ncmp check of the type
				// against "sys" decides whether it is marked answered. Either branch updates the
				// visitor's "cht" value.
				if (LCNTools.cmp(msg.from_id, "0")) {
					setAnswered(false);
					visitor.Update("cht");
				} else if (LCNTools.ncmp(msg.type, "sys")) {
					setAnswered(true);
					visitor.Update("cht");
				}
	
				int color2 = getColor(msg);
	
				// textLength keeps the furthest end offset seen. For example, a message of length
				// 20 at position 100 raises it to 120 if it was lower.
				if (textLength < msg.len + pos) {
					textLength = msg.len + pos;
				}
			
				// Only new messages beep and reach the UI. An html message from sender "0" also
				// triggers the preset library's auto-answer. The message, colour and visitor go to
				// the parent task's handler as what 9, handled on that handler's thread.
				if (msg.isNew) {
					core.getAlerts().Beep("Message");
					if (LCNTools.cmp(msg.type, "html")
							&& LCNTools.cmp(msg.from_id, "0"))
						core.getPresetLibrary().showAutoAnswer(msg.renderNormal,
								chatControl);
					MessageColorVisitor mcv = new MessageColorVisitor(msg,color2,visitor);
				Message message =	core.getParentTask().getHandler().obtainMessage(9, mcv);
				     message.sendToTarget();
			
				}
			}
				catch (Exception ex) {
				// Any failure is logged and only this message is skipped, so a bad message does
				// not stop the transcript replay loop.
				Logger.getLogger(ChatPanel.class.getName())
						.log(Level.SEVERE, null, ex);
			}
		}

		

		/**
		 * Messages without a server id are green when sent to "all" and yellow-brown otherwise.
		 * Server html messages from "0" are blue, and other html ones are darker green or
		 * yellow-brown by recipient. Everything else is black. For example, server html from "5"
		 * to "ops" gives rgb(136,136,0).
		 */
		public int getColor(TextMessage msg) {
			int color2;
			if (msg.server_id == null) {

				if (LCNTools.cmp(msg.to, "all")) {
					color2 = Color.rgb(0, 170, 0);
				} else {
					color2 = Color.rgb(170, 170, 0);
				}
			} else if (LCNTools.cmp(msg.type, "html")) {
				if (LCNTools.cmp(msg.from_id, "0")) {
					color2 = Color.rgb(0, 0, 255);
				} else if (LCNTools.cmp(msg.to, "all")) {
					color2 = Color.rgb(0, 136, 0);
				} else {
					color2 = Color.rgb(136, 136, 0);
				}
			} else {
				color2= Color.rgb(0, 0, 0);
			}
			return color2;
		}

		public void jclose() {
			core.log("ChatPanel MyChatControl jclose");
		}

		public void jshow() {
			core.log("ChatPanel MyChatControl jshow");
		}

		public Visitor getVisitor() {
			return ChatPanel.this.visitor;
		}

		public boolean isAnswered() {
			return ChatPanel.this.bAnswered;
		}

		public void focusChatTextBox() {
		
		}


		/**
		 * Set only by showChatPane, once this login is found in the chat.
		 */
		boolean showChat=false;
	
		public boolean isShowChat() {
			return this.showChat;
		}


		/**
		 * Marks the pane shown and clears other-chat alerts for this visitor before initialising
		 * spelling.
		 */
		private void showChatPane() {
			showChat = true;

			ChatPanel.this.core.getAlerts().otherChat_removeAlerts(visitor);
			this.initSpelling();
		}

		public void setAnswered(boolean bAnswered) {
		}

		public void setToAll(boolean toAll) {
			ChatPanel.this.toAll = toAll;
		}

		public void initSpelling()
		{
			
		}
		
		/**
		 * Empty input is ignored. Each line goes through SendText, which splits again, beeps and
		 * HTML-encodes.
		 */
		public void sendMessageToChatVisitor(String mes) {
			if (LCNTools.isNotEmpty(mes)) {

				String[] arr = mes.split("[\r\n]");

				for (String a : arr) {
					ChatPanel.this.chatControl.SendText(a);
				}
			}

		}

		/**
		 * Largest message end offset seen by addMessage.
		 */
		int textLength = 0;

		public void aaMarkAllOld() {
			
		}

		public void addAutoAnswerEntry(AutoAnswerEntry autoAnswer) {
		
		}

		public SpellingCore.Language getLanguage() {
			return ChatPanel.this.language;
		}

		public void initLiveEngage2Menu() {
		
		}

		public void reInitSpelling() {
		
		}

		public void setLanguage(SpellingCore.Language language) {
			ChatPanel.this.language = language;
		}
	
		
		/**
		 * Builds a JSON object keyed by survey id. Each value holds id, name, time and, under the
		 * child index j, a question object with q, a and fixed font names and sizes. Because j
		 * counts all child nodes, text nodes between elements leave gaps in the keys, such as "1"
		 * then "3". Surveys without a qlist are left out of the result.
		 */
		private void ShowSurveyXml(Node nSurveys) {
			NodeList nslSurveys = nSurveys.getChildNodes();
			
			if (nslSurveys != null)
			{
				JSONObject jsnSurveyAnswer = new JSONObject();
				for (int i = 0; i < nslSurveys.getLength(); i++) {
					
					Node nSurvey = nslSurveys.item(i);
					
					if (nSurvey instanceof Element) {
						
						Element elSurvey = (Element) nSurvey;
						
						String[] arrTags = { "id", "name", "time"};
						
						String id = XmlTools.getElementByNameInnerText(
								elSurvey, arrTags[0]);
						String name = XmlTools.getElementByNameInnerText(
								elSurvey, arrTags[1]);
						String time = XmlTools.getElementByNameInnerText(
								elSurvey, arrTags[2]);
						
						Element elSurveyQlist = XmlTools
								.getElementByName(elSurvey, "qlist");
						
						JSONObject jsnSurveyInside = new JSONObject();
						
						try {
							jsnSurveyInside.put("id", id);
							jsnSurveyInside.put("name", name);
							jsnSurveyInside.put("time", time);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						if (elSurveyQlist != null)
						{
							NodeList nslQlist = elSurveyQlist.getChildNodes();
							for (int j = 0; j < nslQlist.getLength(); j++) {
								JSONObject qObj = new JSONObject();
								Node nQlist = nslQlist.item(j);
								
								if (nQlist instanceof Element)
								{
									Element elQlist = (Element) nQlist;
									

									String q = XmlTools.getElementByNameInnerText(
											elQlist, "q");
									String a = XmlTools.getElementByNameInnerText(
											elQlist, "a");
								
									try {	
										qObj.put("q", q	);
										qObj.put("font_q","PLAIN");
										qObj.put("font_q_size",12);
										
										qObj.put("a", a);
										qObj.put("font_a","ITALIC");
										qObj.put("font_a_size",10);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								
									try {
										jsnSurveyInside.put(Integer.toString(j),qObj);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
							}
							try {
								jsnSurveyAnswer.put(id, jsnSurveyInside);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					
					}
					
				}
				
				// The object is always created above, so this call happens even when no survey had
				// a qlist and the JSON is empty.
				if (jsnSurveyAnswer!=null){
					ChatPanel.this.core.getParentTask().loadMessageToVisitorChat(jsnSurveyAnswer);
				}
			}
			
			
		}

	

		/**
		 * Parses the reply text as XML. For each "chats" element whose id matches this visitor, it
		 * loads the element into the visitor's transcript and shows any survey list under it.
		 */
		public void dataCall(DataRequest dataRequest) {

			Document doc = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// keep external entities out of the parsed server response where the parser allows it
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			DocumentBuilder builder = null;
			try {
				builder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			InputSource source = new InputSource(new StringReader(
					dataRequest.getOut()));

			try {
				doc = builder.parse(source);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A reply that does not parse holds no chat to load.
			if (doc == null)
				return;
			
			// Matching is by tag name anywhere in the document, so every "chats" element is
			// visited and other ids are ignored below.
			NodeList nodeList = doc.getElementsByTagName("chats");

			for (int i = 0; i < nodeList.getLength(); i++) {
				Element chat = (Element) nodeList.item(i);
				
				String chatId = XmlTools.getElementByNameInnerText(chat,"id");


				 if (LCNTools.cmp(visitor.get("id"), chatId))
				 {
                    visitor.chatTranscript.XmlCall(chat);
					Element surveyListElements = XmlTools.getElementByName(chat, "surveylist");
					if (surveyListElements != null)
						ShowSurveyXml(surveyListElements);
					
				}
				
			}

		}

		class Box {
			String id;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

		}
	}


}
