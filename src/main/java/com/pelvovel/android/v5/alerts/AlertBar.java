/*
 * Queues alerts as tickets on horizontal ribbons. addAlert picks the ribbon whose next free start
 * position is smallest and appends a ticket placed just after that ribbon's last ticket. Each
 * ticket stores its position multiplied by 50 in a time field, so movement can be applied in steps
 * finer than one position unit. A ribbon's hit method finds the ticket covering a position,
 * removes it, and runs the tip's callback.
 */
package com.pelvovel.android.v5.alerts;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AlertBar {

	/**
	 * Reference time for mypaint, which sets delta to the milliseconds elapsed since the previous
	 * call.
	 */
	long lastTime = System.currentTimeMillis();

	private long delta;
	
	int lineHeight;

	public void start() {

	}

	Timer timer = new Timer();

	List<Ribbon> ribbons = new ArrayList<Ribbon>();

	public void addAlert(AlertTip tip) {

		// With no ribbons, minR stays null and the tip is not added. The strict comparison keeps
		// the first ribbon on ties, so two ribbons both starting at 40 give the earlier one.
		int minVal = Integer.MAX_VALUE;
		Ribbon minR = null;
		for (Ribbon r : ribbons) {
			if (minVal > r.getStartPos()) {
				minVal = r.getStartPos();
				minR = r;
			}
		}
		if (minR != null)
			minR.addTicket(tip);
	}

	private void mypaint() {
		long currentTime = System.currentTimeMillis();
		delta = currentTime - lastTime;
		lastTime = currentTime;

	}

	class Ribbon {
		List<Ticket> list = new ArrayList<Ticket>();

		int top;

		public Ribbon(int top) {
			this.top = top;
		}

		public void addTicket(AlertTip tip) {

			Ticket t = new Ticket();
			t.setTip(tip);

			String retval = tip.getMessage();
			int pos = getStartPos();
			t.setPos(pos);
			t.message = retval;
			list.add(t);

		}

		private int getStartPos() {

			if (list.size() > 0) {
				Ticket lt = list.get(list.size() - 1);
				// The next ticket starts just past the last ticket's right edge. A ticket at 100
				// with a 30-wide image gives 130. Tickets without an image have width 0.
				return lt.getPos() + lt.getWidth();
			}
			return 0;
		}

		private void hit(int pos) {
			Ticket tt = null;
			for (int i = 0; i < list.size(); i++) {
				Ticket t = list.get(i);
				// Both bounds are exclusive, so a position exactly on a ticket's edge hits
				// nothing.
				if (t.getPos() < pos && t.getPos() + t.getWidth() > pos) {
					tt = t;
					break;
				}
			}

			if (tt != null) {
				list.remove(tt);
				AlertTip tipPtr = tt.getTip();
				if (tipPtr != null) {
					AlertTip.Callback callBack = tipPtr.getCallback();
					if (callBack != null) {
						try {
							callBack.callback(tipPtr);
						} catch (Exception e) {
						}
						list.remove(tt);
					}
				}

			}

		}

		class Ticket {

			long time;
			String message;
			Bitmap image;

			AlertTip tip;

			public AlertTip getTip() {
				return tip;
			}

			public void setTip(AlertTip tip) {
				this.tip = tip;
			}

			public void time(long delta) {
				// Moves the ticket by 5 time units per elapsed millisecond, which is 1/10 of a
				// position unit. For example, 100 ms moves it 10 positions toward zero.
				this.time -= delta * 5;

			}

			public int getPos() {
				// Integer division truncates toward zero. For example, time 149 gives position 2.
				return (int) (time / 50);
			}

			public void setPos(int pos) {
				time = pos * 50;

			}

			private int getWidth() {
				if (image == null)
					return 0;
				else
					return image.getWidth();
			}

		}

	}

}
