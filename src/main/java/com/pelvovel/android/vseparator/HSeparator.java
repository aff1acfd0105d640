package com.pelvovel.android.vseparator;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelvovel.android.R;

/**
 * A horizontal separator line, inflated from the hseparator layout.
 */
public class HSeparator extends LinearLayout {

	public HSeparator(LayoutInflater inflater) {
		super(inflater.getContext());
		inflater.inflate(R.layout.hseparator, this);
	}
}
