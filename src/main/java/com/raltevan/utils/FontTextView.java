package com.raltevan.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.FontHelper;

/**
 * Allows to use custom Font Family at xml coding.
 *          Just use this class as a TextView; the font is applied on creation.
 */
@SuppressWarnings("unused")
public class FontTextView extends TextView {
	/**
	 * Every constructor calls FontHelper.applyFont after super, so the font applies whichever
	 * constructor layout inflation or code uses.
	 */
	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FontHelper.applyFont(context, this);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontHelper.applyFont(context, this);
	}

	public FontTextView(Context context) {
		super(context);
		FontHelper.applyFont(context, this);
	}

	/**
	 * Only delegates to TextView; no extra drawing happens here.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
