package com.belrinex.autism.en.avaz.subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import java.util.HashMap;

public class SoftRadioButton extends RadioButton {

	/**
	 * Static, so buttons with the same "group" value share one SoftRadioGroup across the layouts
	 * of one Activity.
	 */
	private static HashMap<String, SoftRadioGroup> GROUP_MAPPINGS = new HashMap<String, SoftRadioGroup>();

	private String mGroupName = null;

	public SoftRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		addToGroup(attrs);
	}

	public SoftRadioGroup getRadioGroup() {
		return GROUP_MAPPINGS.get(mGroupName);
	}

	private void addToGroup(AttributeSet attrs) {

		for (int i = 0; i < attrs.getAttributeCount(); i++) {

			String attrName = attrs.getAttributeName(i);

			// Only the first "group" attribute counts; without one, mGroupName stays null and the
			// button joins no group.
			if (attrName.equals("group")) {

				String groupName = attrs.getAttributeValue(i);

				SoftRadioGroup group = GROUP_MAPPINGS.get(groupName);

				// A group is only joined within the same Activity; a layout inflated again in a
				// new one starts a fresh group, so the old buttons and Activity are let go.
				if (group != null && group.getChildAt(0).getContext() == getContext()) {

					group.addView(this);

					this.setOnClickListener(group);

					mGroupName = groupName;

					// A button checked in XML clears the others in an existing group; the first
					// button of a new group skips this.
					if (this.isChecked()) {

						group.onClick(this);
					}
				} else {

					group = new SoftRadioGroup();

					group.addView(this);

					mGroupName = groupName;

					this.setOnClickListener(group);

					GROUP_MAPPINGS.put(groupName, group);
				}

				break;
			}
		}
	}
}
