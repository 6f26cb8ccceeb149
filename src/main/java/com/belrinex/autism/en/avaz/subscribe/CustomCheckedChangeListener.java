/*
 * Callback a soft radio group fires when one of its buttons is clicked.
 */
package com.belrinex.autism.en.avaz.subscribe;

public interface CustomCheckedChangeListener {
	public void onCheckChanged(SoftRadioButton  ButtonView, int checkedId);
}
