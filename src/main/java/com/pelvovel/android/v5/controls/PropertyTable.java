/*
 * Models a two-column property sheet. Registered fields give the row order and titles, and a
 * separately supplied map of key to value gives the contents. addField and addFieldCallback
 * register a field once per key and append it to the row list; setMap stores the value map and can
 * register unknown keys. MyTableModel then answers cells on demand: column 0 is the field's title,
 * and column 1 is its current map value, optionally passed through the field's callback, with link
 * styling for link-typed fields. setMap must run before column 1 is read, because the map starts
 * out null.
 */
package com.pelvovel.android.v5.controls;

import android.graphics.Color;
import android.graphics.Point;

import com.pelvovel.android.v5.tools.LCNTools;
import com.syladex.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyTable {
	
	int backgroundColor;
	int foregroundColor;
	int selectionBackgroundColor;
	int selectionForegroundColor;
	/**
	 * Defaults to false, so setMap ignores keys that were not registered.
	 */
	boolean addExtraFields;
	
	public boolean isAddExtraFields() {
		return addExtraFields;
	}

	public void setAddExtraFields(boolean addExtraFields) {
		this.addExtraFields = addExtraFields;
	}

	public PropertyTable(){
		
		backgroundColor = 0xFFFFFFFF;
		foregroundColor = 0xFF000000;
		selectionBackgroundColor = 0xFF000000;
		selectionForegroundColor = 0xFFFFFFFF;
		
		list = new ArrayList<Field>();
		registeredFields = new HashMap<String, PropertyTable.Field>();
		tableModel = new MyTableModel();
	}

	
	
	/**
	 * pos records the field's index in the row list at registration.
	 */
	static class Field{
		
		String key;
		String title;
		String value;
		int pos;
		String type;
		LCNTools.TextCallback callback;
		
		
		
		public LCNTools.TextCallback getCallback() {
			return callback;
		}



		public void setCallback(LCNTools.TextCallback callback) {
			this.callback = callback;
		}



		public String getType() {
			return type;
		}



		public void setType(String type) {
			this.type = type;
		}



		public int getPos() {
			return pos;
		}



		public void setPos(int pos) {
			this.pos = pos;
		}



		public String getTitle() {
			return title;
		}



		public void setTitle(String title) {
			this.title = title;
		}



		public String getKey() {
			return key;
		}



		public void setKey(String key) {
			this.key = key;
		}



		public String getValue() {
			return value;
		}



		public void setValue(String value) {
			this.value = value;
		}
	}
	
	
	/**
	 * A new Cell is created for each getValueAt call, so styling set on it never carries over.
	 */
	static class Cell{
		
		
		Field field;
		String value;
		
		int highlightColor;
		
		
		boolean bold;
		
		int color;
		
		boolean italic;
		
		boolean underline;
		
		public String getValue() {
			return value;
		}



		public void setValue(String value) {
			this.value = value;
		}



		public Field getField() {
			return field;
		}



		public void setField(Field field) {
			this.field = field;
		}



		public int getHighlightColor() {
			return highlightColor;
		}



		public void setHighlightColor(int highlightColor) {
			this.highlightColor = highlightColor;
		}



		public boolean isBold() {
			return bold;
		}



		public void setBold(boolean bold) {
			this.bold = bold;
		}



		public int getColor() {
			return color;
		}



		public void setColor(int color) {
			this.color = color;
		}



		public boolean isItalic() {
			return italic;
		}



		public void setItalic(boolean italic) {
			this.italic = italic;
		}



		public boolean isUnderline() {
			return underline;
		}



		public void setUnderline(boolean underline) {
			this.underline = underline;
		}

	}
	
	
	class MyTableModel {
		
		public int getRowCount() {
			return list.size();
		}

		
		public int getColumnCount() {
			return 2;
		}

		
		/**
		 * rowIndex indexes the row list in registration order.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Field field = list.get(rowIndex);
			Cell cell = new Cell();
			if(columnIndex == 0){
				cell.setValue(field.getTitle());
			}else if (columnIndex == 1){
				if(field.getCallback() == null){
				// A key absent from the map yields a null value, and a callback then receives that
				// null.
				cell.setValue(map.get(field.getKey()));
				}else{
					cell.setValue(field.getCallback().callback(map.get(field.getKey())));
				}
				if( Tools.cmp(field.getType(), "link")){
					// Link cells are underlined, drawn in opaque blue and highlighted in light
					// blue.
					cell.setUnderline(true);
					cell.setColor(0xff0000ff );
					cell.setHighlightColor(Color.parseColor("#aaaaff"));
				}
				cell.setField(field);
				
			}else
				throw new UnsupportedOperationException();
			
			return cell;
		}


	}
	
	/**
	 * Row order; registeredFields indexes the same Field objects by key.
	 */
	List<Field> list;
	Map<String, Field> registeredFields;
	Map<String, String> map;
	
	public Map<String, String> getMap() {
		return map;
	}

	
	public void updateAll(){
		
	}
	
	public void updateField(String field){
		Field f = registeredFields.get(field);
		
	}
	
	/**
	 * A repeated key keeps its first title and position, and putting the same object back changes
	 * nothing. Keys are matched exactly, but the link check ignores case, so "URL" becomes a link
	 * field too.
	 */
	public void addField(String field, String title){
		Field f = registeredFields.get( field);
		if ( f == null ){
			f = new Field();
			f.setKey(field);
			f.setTitle(title);
			f.setPos(list.size());
			if ( field.toLowerCase().contentEquals("url")){
				f.setType("link");
			}
			list.add(f);
			
		}
		
		registeredFields.put(field, f);
	}
	
	/**
	 * The callback is attached only when the key is new, so registering a key again with another
	 * callback leaves the old one in place.
	 */
	public void addFieldCallback(String field, String title, LCNTools.TextCallback callback){
		Field f = registeredFields.get( field);
		if ( f == null ){
			f = new Field();
			f.setKey(field);
			f.setTitle(title);
			f.setPos(list.size());
			f.setCallback(callback);
			if ( field.toLowerCase().contentEquals("url")){
				f.setType("link");
			}
			list.add(f);
			
		}
		
		registeredFields.put(field, f);
	}
	

	public void setMap(Map<String, String> map) {
		this.map = map;
		// The map is kept by reference and read on every cell request. Extra fields get their key
		// as title and are appended in the map's iteration order.
		for(Map.Entry<String, String> kvp : map.entrySet()){
			if(registeredFields.containsKey(kvp.getKey()) == false ){
				if( this.isAddExtraFields() ){
					this.addField(kvp.getKey(), kvp.getKey());
				}
			}
		}
		this.updateAll();
	}
	MyTableModel tableModel;
	
	public void saveSelectedDataToClipBoard(){
		
	}
	
	private void openLink(String link){
		
	}
	
	private Field getFieldFromPoint(Point point){
		return null;
	}

}
