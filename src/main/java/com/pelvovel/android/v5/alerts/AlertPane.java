package com.pelvovel.android.v5.alerts;

/**
 * Forwards additions, and removals by id, to the AlertPanel created in the constructor.
 */
public class AlertPane {

	private AlertPanel alertPane_JPanel;
	
	public AlertPane() {
		alertPane_JPanel=new AlertPanel();
	};
	
	public void addAlert(AlertTip tip) {
		alertPane_JPanel.addTip(tip);
	}
	
	public void removeTip(String id){
		alertPane_JPanel.removeTip(id);
	}
}
