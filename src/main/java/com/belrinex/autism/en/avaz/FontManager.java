/*
 * Loads four Roboto typefaces from the app's assets once, when constructed, and applies one of
 * them plus a text size to a given view. The four style methods take a dimension resource id,
 * which is turned into pixels through the context and set with COMPLEX_UNIT_PX so it is not scaled
 * a second time. setPictureFontStyle instead takes a pixel value directly. Each setter checks the
 * view's runtime type in an if/else chain, so only the first matching branch runs, and a view of
 * any other type is left unchanged.
 */
package com.belrinex.autism.en.avaz;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.subscribe.SoftRadioButton;

public class FontManager {
	Context context;
	/**
	 * Created once in the constructor and reused for every view, so no asset font is read again
	 * for each call.
	 */
	Typeface regularTypeface, italicTypeface, boldTypeface, boldItalicTypeface;

	/**
	 * The context is kept so that dimension resources can be resolved to pixels in later calls.
	 */
	public FontManager(Context context) {
		this.context = context;
		regularTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
		italicTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-BlackItalic.ttf");
		boldTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Bold.ttf");
		boldItalicTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-BoldItalic.ttf");
	}

	/**
	 * fontSize is a dimension resource id, not a size; for example, a dimen of 18sp with a scaled
	 * density of 2 resolves to 36, which is applied as 36px.
	 */
	public void setRegularFontStyle(View view, int fontSize) {
		if (view instanceof Button) {
			Button tmp = (Button) view;
			tmp.setTypeface(regularTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		} else if (view instanceof TextView) {
			TextView tmp = (TextView) view;
			tmp.setTypeface(regularTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		} else if (view instanceof EditText) {
			EditText tmp = (EditText) view;
			tmp.setTypeface(regularTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		} else if (view instanceof CheckBox) {
			CheckBox tmp = (CheckBox) view;
			tmp.setTypeface(regularTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		} else if (view instanceof SoftRadioButton) {
			SoftRadioButton tmp = (SoftRadioButton) view;
			tmp.setTypeface(regularTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		}
	}

	/**
	 * Same type dispatch and size handling as setRegularFontStyle, applying the Roboto-Bold
	 * typeface.
	 */
	public void setBoldFontStyle(View view, int fontSize) {
		if (view instanceof Button) {
			Button tmp = (Button) view;
			tmp.setTypeface(boldTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		} else if (view instanceof TextView) {
			TextView tmp = (TextView) view;
			tmp.setTypeface(boldTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		} else if (view instanceof EditText) {
			EditText tmp = (EditText) view;
			tmp.setTypeface(boldTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		} else if (view instanceof CheckBox) {
			CheckBox tmp = (CheckBox) view;
			tmp.setTypeface(boldTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		}
	}

	/**
	 * Applies italicTypeface, which holds the Roboto-BlackItalic asset, with the same dispatch and
	 * size handling.
	 */
	public void setItalicFontStyle(View view, int fontSize) {
		if (view instanceof Button) {
			Button tmp = (Button) view;
			tmp.setTypeface(italicTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		} else if (view instanceof TextView) {
			TextView tmp = (TextView) view;
			tmp.setTypeface(italicTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		} else if (view instanceof EditText) {
			EditText tmp = (EditText) view;
			tmp.setTypeface(italicTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		} else if (view instanceof CheckBox) {
			CheckBox tmp = (CheckBox) view;
			tmp.setTypeface(italicTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		}
	}

	/**
	 * Same type dispatch and size handling, applying the Roboto-BoldItalic typeface.
	 */
	public void setBoldItalicFontStyle(View view, int fontSize) {
		if (view instanceof Button) {
			Button tmp = (Button) view;
			tmp.setTypeface(boldItalicTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		} else if (view instanceof TextView) {
			TextView tmp = (TextView) view;
			tmp.setTypeface(boldItalicTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		} else if (view instanceof EditText) {
			EditText tmp = (EditText) view;
			tmp.setTypeface(boldItalicTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		} else if (view instanceof CheckBox) {
			CheckBox tmp = (CheckBox) view;
			tmp.setTypeface(boldItalicTypeface);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(fontSize));
		}
	}

	/**
	 * fontsize is already in pixels and is unboxed to a float, so a null value throws
	 * NullPointerException; Typeface.NORMAL applies no extra synthetic style.
	 */
	public void setPictureFontStyle(View view, Integer fontsize) {
		if (view instanceof Button) {
			Button tmp = (Button) view;
			tmp.setTypeface(regularTypeface, Typeface.NORMAL);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		} else if (view instanceof TextView) {
			TextView tmp = (TextView) view;
			tmp.setTypeface(regularTypeface, Typeface.NORMAL);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		} else if (view instanceof EditText) {
			EditText tmp = (EditText) view;
			tmp.setTypeface(regularTypeface, Typeface.NORMAL);
			tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		}
	}
}
