package com.pelvovel.android.v5.save.rotate.object;

import android.text.SpannableStringBuilder;

/**
 * A styled chat line, kept per chat window so it can be shown again.
 */
public class MySpannableStringBuilder extends SpannableStringBuilder {

	public MySpannableStringBuilder(CharSequence text) {
		super(text);
	}
}
