/*
 * Pairs an id with a value whose text stands for the item.
 */
package com.pelvovel.android.v5.liveengage.v2;

class LiveEngageV2Item {
	String id;
	
	String value;

	public LiveEngageV2Item(String id,String value) {
		this.id = id;
		this.value = value;
	}
	
	/**
	 * Gives only the value, never the id.
	 */
	public String toString()
	{
		return this.value;
	}

}
