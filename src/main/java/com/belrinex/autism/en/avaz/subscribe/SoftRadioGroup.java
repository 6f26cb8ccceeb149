/*
 * Enforces a single checked button across registered radio buttons that need not share a parent
 * view, by acting as each button's click listener. A click unchecks every registered button,
 * checks the clicked one and then notifies the optional listener; check does the same for a
 * registered button but notifies no one.
 */
package com.belrinex.autism.en.avaz.subscribe;

import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;

public class SoftRadioGroup implements View.OnClickListener {

	private ArrayList<RadioButton> buttons = new ArrayList<RadioButton>();
	private CustomCheckedChangeListener listener = null;
	
	public SoftRadioGroup() {
	}

	public void addView(RadioButton button) {

		buttons.add(button);
	}

	public void onClick(View v) {

		for (RadioButton button : buttons) {
			button.setChecked(false);
		}

		RadioButton button = (RadioButton) v;
		button.setChecked(true);
		if(this.listener!=null)
			listener.onCheckChanged((SoftRadioButton) button, button.getId());

	}

	/**
	 * Returns the first checked button in registration order, or null when none is checked.
	 */
	public RadioButton getCheckedRadioButton() {

		for (RadioButton button : buttons) {
			if (button.isChecked())
				return button;
		}

		return null;
	}

	public int getChildCount() {
		return buttons.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getChildCount() minus one.
	 */
	public RadioButton getChildAt(int index) {
		return buttons.get(index);
	}

	public void check(SoftRadioButton rb) {
		// A button not registered here is ignored, leaving the current selection as it was.
		if (buttons.contains(rb)) {
			for (RadioButton button : buttons) {
				button.setChecked(false);
			}
			rb.setChecked(true);
		}
	}
	public void setOnCustomCheckedChangeListener(
			CustomCheckedChangeListener listener) {
		this.listener = listener;
		
	}
}
