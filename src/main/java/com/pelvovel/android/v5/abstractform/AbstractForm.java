/*
 * Base holder for a form's root view and Android context; getThisView and getLayoutView return the
 * same view, set through setThisView.
 */
package com.pelvovel.android.v5.abstractform;

import android.content.Context;
import android.view.View;

public class AbstractForm {

	protected View form;

	public View getThisView() {
		return form;
	}

	public void setThisView(View thisView) {
		this.form = thisView;
	}
	
	public View getLayoutView() {
		return form;
	}
	
	protected Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
}
