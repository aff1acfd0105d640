/*
 * Fetches a preset XML library through the core's HTTP connector on construction and exposes an
 * IPresetLibrary that turns presets into auto-answer entries for a chat. Each PresetNode holds a
 * title, a type, a text, and keyword and event lists with no duplicates. Before a preset text is
 * sent, ReplaceParams fills in the {$Name}, {$First} and {$Last} placeholders using the map that
 * getVisitorParams builds from the visitor's name. LoadXmlElement reads <node> children of a
 * <data> element into PresetNode objects. SaveXmlElement writes one <node> in the same element
 * layout.
 */
package com.pelvovel.android.v5.dialog.options;

import com.pelvovel.android.v5.AutoAnswerEntry;
import com.pelvovel.android.v5.ChatControl;
import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.DataRequest;
import com.pelvovel.android.v5.IPresetLibrary;
import com.pelvovel.android.v5.Visitor;
import com.pelvovel.android.v5.tools.LCNTools;
import com.pelvovel.android.v5.tools.XmlTools;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PresetLibrary_JDialog  {

    Core core;

    
    public PresetLibrary_JDialog(Core core){
    	this.core = core;
    	downloadLibrary();
    }
    
    /**
     * This implementation is handed out by getPresetLibraryInterface.
     */
    IPresetLibrary presetLibraryInterface = new IPresetLibrary() {

        @Override
        public void showAutoAnswer(String text, ChatControl chatControl) {
            try {
                // Null or empty text does nothing, and the input is lowercased before further use.
                if (LCNTools.hasLength(text)) {
                    List<PresetNode> list = new ArrayList<PresetNode>();
                    text = text.toLowerCase();
                    class TreeLoop {
                    }

                    new TreeLoop();
                    // Existing entries are marked old only when at least one preset will be added,
                    // so a call with no results leaves them as they were.
                    if(list.size() > 0)
                        chatControl.aaMarkAllOld();

                    for (PresetNode pn : list) {
                        AutoAnswerEntry aae = new AutoAnswerEntry();
                        aae.setType(pn.getType());
                        String text1 = pn.getText();
                        // The same substituted text is used for both the sent and the shown
                        // message.
                        String text2 = ReplaceParams(text1,chatControl);
                        aae.setSendMessage(text2);                        
                        aae.setShowMessage(text2);
                        chatControl.addAutoAnswerEntry(aae);


                    }

                }
            } catch (Exception ex) {
                // Any exception while building entries is logged, and the remaining entries are
                // skipped.
                Logger.getLogger(PresetLibrary_JDialog.class.getName()).log(Level.SEVERE, null, ex);
            }

        }        

        @Override
		public void setVisitor(Visitor visitor) {
			

			
		}
    };

    public IPresetLibrary getPresetLibraryInterface() {
        return presetLibraryInterface;
    }
    
    /**
     * A plain holder for one preset. Its keyword and event lists stay null until the first add or
     * set.
     */
    public static class PresetNode {

        String title;
        String type;
        String text;
        List<String> keywords;
        List<String> events;

        /**
         * Creates the list on first use and ignores duplicates, compared with equals. Adding "hi"
         * twice keeps a single "hi".
         */
        public void addKeyword(String s) {
            if (keywords == null) {
                keywords = new ArrayList<String>();
            }
            if (keywords.indexOf(s) == -1) {
                keywords.add(s);
            }
        }

        /**
         * Does nothing when no keyword was ever added.
         */
        public void removeKeyword(String s) {
            if (keywords != null) {
                keywords.remove(s);
            }
        }

        public List<String> getEvents() {
            return events;
        }

        public void setEvents(List<String> events) {
            this.events = events;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
        }

        /**
         * Joins with ", ", so [a, b] gives "a, b". A null list gives "".
         */
        public String getKeywordsText() {
            if (keywords != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < keywords.size(); i++) {
                    if (i != 0) {
                        sb.append(", ");
                    }
                    sb.append(keywords.get(i));
                }
                return sb.toString();
            }
            return "";
        }

        /**
         * Same lazy creation and duplicate check as addKeyword.
         */
        public void addEvent(String s) {
            if (events == null) {
                events = new ArrayList<String>();
            }
            if (events.indexOf(s) == -1) {
                events.add(s);
            }
        }

        public void removeEvent(String s) {
            if (events != null) {
                events.remove(s);
            }
        }

        /**
         * Same joining rule as getKeywordsText, applied to events.
         */
        public String getEventsText() {
            if (events != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < events.size(); i++) {
                    if (i != 0) {
                        sb.append(", ");
                    }
                    sb.append(events.get(i));
                }
                return sb.toString();
            }
            return "";
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns the title, which may be null if it was never set.
         */
        @Override
        public String toString() {
            return title;
        }
    }
    /**
     * Each placeholder key is replaced literally with String.replace, not as a regex, and null
     * values pass through LCNTools.string. Null text returns null. For example, "Hi {$First}" with
     * the name "mr bob" becomes "Hi " followed by ToFirstUpper("bob").
     */
    private String ReplaceParams(String text, ChatControl chatControl) {
        if (text != null) {
            Map<String, String> map = getVisitorParams(chatControl.getVisitor());
            if (map != null) {
                for (Map.Entry<String, String> kvp : map.entrySet()) {
                    String key = kvp.getKey();
                    if (key != null) {
                        text = text.replace(key, LCNTools.string(kvp.getValue()));
                    }
                }
            }
            return text;
        }
        return null;
    }
	
	
	private void LoadXmlElement(DefaultMutableTreeNode rootNode, Element element) {
		// Throws IllegalArgumentException unless the element is named data.
		if (!LCNTools.cmp(element.getNodeName(), "data"))
			throw new IllegalArgumentException(
					"LoadXmlElement element is not <data>");

		NodeList list = element.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			// Only direct Element children named node are read; whitespace text nodes between them
			// are skipped.
			if (child instanceof Element) {
				Element el = (Element) child;
				if (LCNTools.cmp(el.getNodeName(), "node")) {

					String title = XmlTools
							.getElementByNameInnerText(el, "title");
					String type = XmlTools.getElementByNameInnerText(el, "type");
					String text = XmlTools.getElementByNameInnerText(el, "text");

					PresetNode presetNode = new PresetNode();
					presetNode.setTitle(title);
					presetNode.setType(type);
					presetNode.setText(text);

					// Keyword List
					Element elementKeywordList = XmlTools.getElementByName(el,
							"keyword_list");
					// A missing keyword_list leaves the node's keywords null.
					if (elementKeywordList != null) {
						NodeList xmlKeywordList = elementKeywordList
								.getChildNodes();
						if (xmlKeywordList != null) {
							// Only direct <keyword> children count, and each goes through
							// addKeyword, so repeated keywords collapse to one.
							for (int j = 0; j < xmlKeywordList.getLength(); j++) {
								Node keywordNode = xmlKeywordList.item(j);
								if (keywordNode instanceof Element) {
									Element keywordEl = (Element) keywordNode;
									if (LCNTools.cmp(
											keywordEl.getNodeName(), "keyword")) {
										String event = XmlTools
												.getInnerText(keywordEl);
										presetNode.addKeyword(event);
									}
								}
							}
						}
					}

					// Event List
					Element elementEventList = XmlTools.getElementByName(el,
							"event_list");
					if (elementEventList != null) {
						NodeList xmlEventList = elementEventList
								.getChildNodes();
						if (xmlEventList != null) {
							// Read the same way as keywords, using addEvent.
							for (int j = 0; j < xmlEventList.getLength(); j++) {
								Node eventNode = xmlEventList.item(j);
								if (eventNode instanceof Element) {
									Element eventEl = (Element) eventNode;
									if (LCNTools.cmp(
											eventEl.getNodeName(), "event")) {
										String event = XmlTools
												.getInnerText(eventEl);
										presetNode.addEvent(event);
									}
								}
							}
						}
					}

					XmlTools.getElementByName(el, "data");

				}
			}
		}
	}

    
	/**
	 * Writes title, type and text children, then keyword_list and event_list, then an empty data
	 * child. The values come from the PresetNode created at the start of the method.
	 */
	private void SaveXmlElement(Document document, Element element) {
		PresetNode presetNode = new PresetNode();

		Element el = XmlTools.addChild(document, element, "node");

		XmlTools.addChildWithInnerText(document, el, "title",
				presetNode.getTitle());
		XmlTools.addChildWithInnerText(document, el, "type", presetNode.getType());
		XmlTools.addChildWithInnerText(document, el, "text", presetNode.getText());

		List<String> keywords = presetNode.getKeywords();
		// The list element is left out entirely when the list is null or empty, so a reader sees
		// no keyword_list and keeps keywords null.
		if (keywords != null && keywords.size() > 0) {
			Element keyword_list = XmlTools.addChild(document, el,
					"keyword_list");
			for (int j = 0; j < keywords.size(); j++) {
				String s = keywords.get(j);
				XmlTools.addChildWithInnerText(document, keyword_list,
						"keyword", s);
			}
		}

		List<String> events = presetNode.getEvents();
		if (events != null && events.size() > 0) {
			Element event_list = XmlTools.addChild(document, el, "event_list");
			for (int j = 0; j < events.size(); j++) {
				String s = events.get(j);
				XmlTools.addChildWithInnerText(document, event_list, "event", s);
			}
		}

		// The empty data child goes last, the same name LoadXmlElement looks up inside each node.
		XmlTools.addChild(document, el, "data");

	}
	
	
	 // Возвращаем таблицу подстановок параметров
     private Map<String, String> getVisitorParams(Visitor visitor) {
         // {$Name} is always present. {$First} and {$Last} are added only when the name has at
         // least one non-blank word.
         Map<String, String> map = new HashMap<String, String>();
         String name = LCNTools.string(visitor.get("name"));
         map.put("{$Name}",name);
         
         // Splitting on single spaces leaves empty strings where spaces repeat or lead.
         String[] names = name.split(" ");
         List<String> ss = new ArrayList<String>(names.length);
         for (int i = 0; i < names.length; i++) {
             ss.add(names[i]);
         }

         // Walks backwards so that removing an index does not shift the entries still to be
         // checked.
         for(int i = ss.size()-1; i>=0; i--){
             String s = ss.get(i);
             if(!LCNTools.hasLength(s.trim())){
                 ss.remove(i);
             }
         }
         
         if(ss.size() > 0){
             String s = ss.get(0);
             String sl = s.toLowerCase();
             // A leading mr, mr., dr or dr. is dropped, compared in lowercase, so "Dr." and "MR"
             // match too.
             if(LCNTools.cmp(sl,"mr") 
                     || LCNTools.cmp(sl,"mr.")
                     || LCNTools.cmp(sl,"dr")
                     || LCNTools.cmp(sl,"dr.")
                     ){
                 ss.remove(0);                 
             }
             
             // Both are set to "" first, so a placeholder with no matching word is removed from
             // the text rather than left in literally.
             map.put("{$First}","");
             map.put("{$Last}","");
             
			// Example: "mr a b c" has four words; dropping mr leaves three, so First comes from
			// "a" and Last from "c", and the middle word is unused. Four or more remaining words
			// leave both empty.
			if (ss.size() == 0) {
			} else if (ss.size() == 1) {
				map.put("{$First}",
						LCNTools.string(LCNTools.ToFirstUpper(ss.get(0))));
			} else if (ss.size() == 2) {
				map.put("{$First}",
						LCNTools.string(LCNTools.ToFirstUpper(ss.get(0))));
				map.put("{$Last}",
						LCNTools.string(LCNTools.ToFirstUpper(ss.get(1))));
			} else if (ss.size() == 3) {
				map.put("{$First}",
						LCNTools.string(LCNTools.ToFirstUpper(ss.get(0))));
				map.put("{$Last}",
						LCNTools.string(LCNTools.ToFirstUpper(ss.get(2))));
			}
         }
         return map;
     }
     
     /**
      * The callback parses the reply body as XML when the request carries no error.
      */
     private void downloadLibrary() {
       DataRequest req = new DataRequest();
       req.setName("preset.xml");
       req.setType("download");
       req.setDataCall(new DataRequest.DataCall() {

         @Override
		public void dataCall(DataRequest dataRequest) {
           new DefaultMutableTreeNode();
           if(dataRequest.getError() == null){
             Document doc = null;
                DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// Refuse DOCTYPE declarations so no external entities get resolved
				try {
					// This parser feature may be unsupported; the ParserConfigurationException is
					// then printed and parsing goes on without it.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				// Entity references are left unexpanded in the resulting tree.
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = null;
				try {
					db = dbf.newDocumentBuilder();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
             InputSource source = new InputSource(new StringReader(dataRequest.getOut()));
             
             try {
               // SAX and IO errors are printed and doc stays null, so the null check below skips
               // it.
               doc = db.parse(source);
             } catch (SAXException e) {
               e.printStackTrace();
             } catch (IOException e) {
               e.printStackTrace();
             }
                      
             if (doc != null)
               doc.getDocumentElement();
           }
         }
       });
       
        
        // The callback is attached before sending, and it runs when the response arrives.
        core.getHttpConnector().sendDataRequest(req);

   }

}
