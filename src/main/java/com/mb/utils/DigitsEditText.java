package com.mb.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The dial pad's number field. Digits come from the pad's keys, so focusing or tapping the field
 * does not bring up the soft keyboard; the text, cursor and copy/paste work as in any EditText.
 */
public class DigitsEditText extends EditText {

	public DigitsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The call exists from API 21 (minSdk is 14); older devices keep the default behaviour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setShowSoftInputOnFocus(false);
		}
	}
}
