/*
 * Builds bold, single-coloured spannable text, with the colour either given by the caller or
 * picked at random.
 */
package com.pelvovel.android.v5.colorrable.strings;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class ColorrableStrings extends SpannableStringBuilder{
	
	
	public static SpannableStringBuilder getColorText(String sText, int myColor){
		int r,g,b;
		// -1 asks for a random colour, so opaque white, whose int value is also -1, is never used
		// as given. Red falls in 0..254, and green and blue in 1..255.
		if(myColor == -1){
			r = (int) (Math.random()*255);
			g = (int) (Math.random()*255 + 1);
			b = (int) (Math.random()*255 + 1);
			myColor = Color.rgb(r,g,b);
		}
		SpannableStringBuilder spn = new SpannableStringBuilder();
		spn.append(sText);
		// Both spans cover the whole text.
		spn.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spn.setSpan(new ForegroundColorSpan(myColor), 0,
				sText.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spn;
	}
	
	public static SpannableStringBuilder getColorTextRandomColor(String sText){
		
		return getColorText( sText, -1 );
	}
	
	public static SpannableStringBuilder getColorTextWithColor(String sText, int color){
	
		return getColorText( sText, color );
	}

}
