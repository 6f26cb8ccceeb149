/*
 * Spinner adapter that shows each string on a single line, ellipsised at the end, in a row from
 * R.layout.textview. The closed spinner view has no padding. Drop-down rows get the default
 * padding, and the row at selectedPosition is shaded light grey. The highlight only moves when the
 * caller calls setSelectedPosition; it starts at 0.
 */
package com.belrinex.autism.en.avaz.screens.Customization;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrinex.autism.en.avaz_lite.R;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {

	int selectedPosition = 0;
	Context context;
	LayoutInflater inflater;
	List<String> values;

	public CustomSpinnerAdapter(Context context, int textViewResourceId, List<String> values) {
		super(context,textViewResourceId, values);
		this.context = context;
		this.values = values;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The padding dimension is cast to int, which drops any fraction of a pixel.
		return getCustomView(position, convertView, parent, (int)context.getResources().getDimension(R.dimen.default_padding), true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent, 0, false);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent, int padding, boolean showSelectedColor) {
		// A new row is inflated on every call; convertView is not reused.
		View row = inflater.inflate(R.layout.textview, parent, false);

		TextView label = (TextView)row.findViewById(R.id.textview);
		label.setMaxLines(1);
		label.setEllipsize(TextUtils.TruncateAt.END);
		
		//Same padding on all sides; drop-down rows get the default padding
		label.setPadding(padding, padding, padding, padding);
		
		label.setText(values.get(position));

		if (showSelectedColor) {
			// Only drop-down rows, where showSelectedColor is true, are highlighted, and only the
			// one matching selectedPosition.
			if (selectedPosition == position) {
				row.setBackgroundColor(Color.rgb(200, 200, 200));
			}
		}
		return row;
	}

	/**
	 * Sets which drop-down row is shaded; it does not change the spinner's own selection.
	 */
	public void setSelectedPosition(int pos) {
		this.selectedPosition = pos;
	}
}
