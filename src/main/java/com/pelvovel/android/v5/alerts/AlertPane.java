/*
 * Forwards alert additions, and removals by id, to the single AlertPanel created with the pane.
 */
package com.pelvovel.android.v5.alerts;

public class AlertPane {

	private AlertPanel alertPanel;
	
	public AlertPane() {
		alertPanel=new AlertPanel();
	};
	
	public void addAlert(AlertTip tip) {
		alertPanel.addTip(tip);
	}
	
	public void removeTip(String id){
		alertPanel.removeTip(id);
	}
}
