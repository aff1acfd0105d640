/*
 * Holds a click callback that, for a tip with a non-null id, removes the alert by that id and then
 * runs the tip's own callback if it has one.
 */
package com.pelvovel.android.v5.alerts;

public class AlertPanel
{


	private void removeAlert(String id) {
		
	}

	AlertTip.Callback clickCallback = new AlertTip.Callback() {

		public void callback(AlertTip tip) {
			if (tip != null) {
				String id = tip.getId();
				if (id != null) {
					removeAlert(id);
					if (tip.getCallback()!=null){
						tip.getCallback().callback(tip);
					}
				}

			}
		}

	};

	public void addTip(AlertTip tip) {
	}

	public void removeTip(String id) {
		removeAlert(id);
	}
}
