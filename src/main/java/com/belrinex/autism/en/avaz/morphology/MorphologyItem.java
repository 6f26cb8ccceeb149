package com.belrinex.autism.en.avaz.morphology;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Morphology action item, displayed as menu with icon and text.
 *
 */
public class MorphologyItem {
    private Drawable icon;
    private String title;
    /**
     * -1 means no action id. The constructors without an id pass -1.
     */
    private int actionId = -1;
    private int bgColor;

	/**
	 * Both start false.
	 */
	private boolean sticky;
	private boolean selected;

    /**
     * No constructor sets a thumb; it stays null until setThumb.
     */
    private Bitmap thumb;

    /**
     * Starts as an empty string, not null, so getAudioTag returns null only after
     * setAudioTag(null).
     */
    private String audioTag = "";

	/**
	 * Constructor 
	 *
	 * @param actionId Action id for case statements
	 * @param title Title
	 * @param icon Icon to use
	 * @param bgColor Background color
	 */
	public MorphologyItem(int actionId, String title, Drawable icon, int bgColor) {
		this.title 		= title;
		this.icon 		= icon;
		this.actionId 	= actionId;
        this.bgColor    = bgColor;
	}

	/**
	 * Constructor
	 */
	public MorphologyItem() {
		// A background color of -1 is 0xFFFFFFFF as an ARGB int, which is opaque white, not "no
		// color".
		this(-1, null, null, -1);
	}

	/**
	 * Constructor
	 *
	 * @param actionId Action id of menu item
	 * @param title Text to show for item
	 */
	public MorphologyItem(int actionId, String title) {
		this(actionId, title, null, -1);
	}

	/**
	 * Constructor
	 *
	 * @param icon {@link Drawable} action icon
	 */
	public MorphologyItem(Drawable icon) {
		this(-1, null, icon, -1);
	}

	/**
	 * Constructor
	 *
	 * @param actionId Action id of menu item
	 * @param icon {@link Drawable} action icon
	 */
	public MorphologyItem(int actionId, Drawable icon) {
		this(actionId, null, icon, -1);
	}

	/**
	 * Get action title
	 *
	 * @return Action title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Set action title
	 *
	 * @param title Action title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Get action icon
	 * @return  {@link Drawable} action icon
	 */
	public Drawable getIcon() {
		return icon;
	}

	/**
	 * Set action icon
	 *
	 * @param icon {@link Drawable} action icon
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}


    public int getBGColor() {
        return bgColor;
    }

    /**
     * Set background color
     *
     * @param bgColor Background color
     */
    public void setBGColor(int bgColor) {
        this.bgColor = bgColor;
    }


	/**
	 * Get action id
	 * @return  Action id for this action
	 * 
	 */
	public int getActionId() {
		return actionId;
	}

	/**
	 * Set action id
	 *
	 * @param actionId Action id for this action
	 */
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	/**
	 * @return  true if action item should not be hidden after a click
	 * 
	 */
	public boolean isSticky() {
		return sticky;
	}

	/**
	 * Set sticky status of action item
	 * 
	 * @param sticky	 Set to true to keep action item visible after a click
	 */
	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

    /**
     * @return  true if action item is selected
     *
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Set selected item
     *
     * @param selected  Set to true if item is selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Get action thumb
     *
     */

    public Bitmap getThumb() {
        return thumb;
    }

    /**
     * Set action thumb
     *
     */

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public void setAudioTag(String tag) {
        this.audioTag = tag;
    }

    public String getAudioTag() {
        return this.audioTag;
    }

}
