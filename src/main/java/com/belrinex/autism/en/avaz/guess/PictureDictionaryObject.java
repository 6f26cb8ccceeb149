/*
 * Holds one picture entry's attributes and a mutable list of child entries, which lets entries
 * form a tree. The constructor replaces a null custToolVer, audioPath, color, pos or extraColumn2
 * with "". cid, imagePath, templateName, type and parent are kept as given, null included.
 */
package com.belrinex.autism.en.avaz.guess;

import java.util.ArrayList;

public class PictureDictionaryObject {
	public String cid;
	public String custToolVer = "";
	public String imagePath;
	public String audioPath;
	public boolean enabled;
	public String templateName;
	public String type;
	public long serialNo;
	public String parent;
	public boolean sentEnabled;
	public String color;
	public String pos;
	public String extraColumn2 = "";

	/**
	 * Every new object, clones included, starts with its own empty list.
	 */
	public ArrayList<PictureDictionaryObject> children;

	public PictureDictionaryObject(String cid, String extra, String imagePath,
			String audioPath, boolean enabled2, String templateName,
			String type, long serialNo2, String parent2, boolean sentEnabled,
			String color, String pos, String extraColumn2) {
		this.cid = cid;
		this.custToolVer = extra;
		if (this.custToolVer == null)
			this.custToolVer = "";
		this.imagePath = imagePath;
		this.audioPath = audioPath;
		this.enabled = enabled2;
		this.templateName = templateName;
		this.type = type;
		this.serialNo = serialNo2;
		this.parent = parent2;
		this.sentEnabled = sentEnabled;
		this.color = color;
		this.pos = pos;
		if (this.audioPath == null)
			this.audioPath = "";
		if (this.color == null)
			this.color = "";
		if (this.pos == null)
			this.pos = "";
		this.children = new ArrayList<PictureDictionaryObject>();
		// A null argument keeps the field's initializer of "".
		if (extraColumn2 != null)
			this.extraColumn2 = extraColumn2;
	}

	@Override
	public String toString() {
		// Colon-joined for display. It leaves out custToolVer, parent and extraColumn2, and it
		// prints null fields as "null".
		return this.templateName + ":" + this.cid + ":" + this.imagePath + ":"
				+ this.audioPath + ":" + this.enabled + ":" + this.type + ":"
				+ this.serialNo + ":" + this.sentEnabled + ":" + this.color
				+ ":" + this.pos;
	}

	/**
	 * Copies the scalar fields through the constructor, so the copy gets a fresh empty children
	 * list and shares none of the source's child nodes.
	 */
	public static PictureDictionaryObject cloneFrom(PictureDictionaryObject other)  {
		return new PictureDictionaryObject(
		other.cid,
				other.custToolVer,
				other.imagePath,
				other.audioPath,
				other.enabled,
				other.templateName,
				other.type,
				other.serialNo,
				other.parent,
				other.sentEnabled,
				other.color,
				other.pos,
				other.extraColumn2);
	}
}
