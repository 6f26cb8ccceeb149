/*
 * Keeps an in-memory index of a picture vocabulary stored in the ZPICMODEDICT SQLite table, and
 * applies each change to both the index and the table. The constructor loads the rows through
 * getPictureObject into three maps, keyed by id, by lower-cased trimmed tag name and by parent id.
 * Lookups, path walks and folder searches read only these maps. addRow, deleteRow, updateRow and
 * the bulk methods write the maps and the database together. Entries form a tree through parent
 * ids, with "0" as the root id, and type "D" entries are the ones walked as containers. Copying a
 * subtree gives each node a new id from generateUniqueID, which chains MD5 hashes, and can copy
 * its media from a temp directory into custom_images.
 */
package com.belrinex.autism.en.avaz.guess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.VocabType;
import com.belrinex.autism.en.avaz.search.PictureDetail;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class PictureDictionary {
	/**
	 * Column names of the table; initVocabulary's projection, getPictureObject's cursor indexes
	 * and the bulk insert all depend on the order in which these are listed there.
	 */
	public final String TABLE_NAME = "ZPICMODEDICT";
	public final String CID = "ZIDENTIFIER";
	public final String CUSTTOOLVER = "ZVERSION";
	public final String IMAGE_PATH = "ZPICTURE";
	public final String AUDIO_PATH = "ZAUDIO_DATA";
	public final String ENABLED = "ZIS_ENABLED";
	public final String TEMPLATE_NAME = "ZTAG_NAME";
	public final String TYPE = "ZCATEGORY_OR_TEMPLATE";
	public final String SERIAL_NO = "ZSERIAL";
	public final String PARENT = "ZPARENT_ID";
	public final String SENTENABLED = "ZIS_SENTENCE_BOX_ENABLED";
	public final String COLOR = "ZCOLOR";
	public final String pKey = "Z_PK";
	public final String ent = "Z_ENT";
	public final String opt = "Z_OPT";
	public final String POS = "ZPART_OF_SPEECH";
    public final String ZEXTRACOLUMN1 = "ZEXTRACOLUMN1";
    public final String ZEXTRACOLUMN2 = "ZEXTRACOLUMN2";
	public SQLiteDatabase db;
	/**
	 * Primary index from id to entry; deleteWordFromWordMap and updateWordFromWordMap act only
	 * when the id is present here.
	 */
	HashMap<String, PictureDictionaryObject> cidBasedWordMap;
	/**
	 * Entries grouped by lower-cased, trimmed tag name; several entries may share a tag, and list
	 * order decides which one getTemplateByTagName returns.
	 */
	HashMap<String, ArrayList<PictureDictionaryObject>> tagNameBasedWordMap;
	/**
	 * Entries grouped by parent id; getChildDetails hands these lists out directly, so they serve
	 * as the tree's child lists.
	 */
	HashMap<String, ArrayList<PictureDictionaryObject>> parentChildWordMap;
    /**
     * The row whose id is "-2" or whose parent is "-1"; it is held apart from all three maps, and
     * if several rows match, the last one read wins.
     */
    PictureDictionaryObject scrollPdo;
	/**
	 * Ids handed out by generateUniqueID or reserved by callers, so an id cannot be issued twice
	 * before its row reaches cidBasedWordMap.
	 */
	ArrayList<String> excludeIDS;
	/**
	 * Seed for generateUniqueID's hash chain; after loading it holds the id of the last indexed
	 * row read, in cursor order.
	 */
	private String recentMD5 = "";
	/**
	 * The database must already be open, because the constructor queries it right away through
	 * initVocabulary.
	 */
	public PictureDictionary(SQLiteDatabase db) {
		this.db = db;
		initVocabulary();
	}

	/**
	 * Rebuilds every map from scratch, so calling it again throws away unsaved map-only state and
	 * re-reads the table.
	 */
	public void initVocabulary() {
		cidBasedWordMap = new HashMap<String, PictureDictionaryObject>();
		tagNameBasedWordMap = new HashMap<String, ArrayList<PictureDictionaryObject>>();
		parentChildWordMap = new HashMap<String, ArrayList<PictureDictionaryObject>>();
        scrollPdo = null;
		excludeIDS = new ArrayList<String>();
        Cursor cursor = null;
		try {
			// The projection order is fixed, because getPictureObject reads the columns by
			// position 0 to 12, so any new column must be added here and there in the same place.
			cursor = db.query(TABLE_NAME, new String[]{
					CID, CUSTTOOLVER, IMAGE_PATH, AUDIO_PATH, ENABLED,
					TEMPLATE_NAME, TYPE, SERIAL_NO, PARENT, SENTENABLED,
					COLOR, POS, ZEXTRACOLUMN2
			}, null, null, null, null, null);
			while (cursor.moveToNext()) {
				PictureDictionaryObject pdo = getPictureObject(cursor);
                if(pdo == null){
                    continue;
                }
                // Rows with id "-2" or parent "-1" never enter the maps, so id lookups and child
                // lookups cannot see them; only getScrollRootPdo returns such a row.
                if(pdo.cid.equals("-2") || pdo.parent.equals("-1")){
                    scrollPdo = pdo;
                }else {
                    addPictureObjectToWordMap(pdo);
                    // Records each indexed id in turn, so after the loop the hash chain starts
                    // from the last row read.
                    recentMD5 = pdo.cid;
                }
			}
		} catch (SQLException e) {
			// A query failure is only printed, so the maps can be empty or hold just the rows read
			// before the error.
			e.printStackTrace();
		} finally {
            if (cursor!=null) cursor.close();
		}
	}
	
	
	/**
	 * Appends the entry to its tag list and its parent list, creating either list on first use. It
	 * does not check for duplicates, so adding the same id twice puts it in those lists twice
	 * while the id map keeps only the last one.
	 */
	private void addPictureObjectToWordMap(PictureDictionaryObject pdo) {
		if(pdo != null) {
			cidBasedWordMap.put(pdo.cid, pdo);
			// Tag keys are normalised the same way as in getTemplateByTagName and
			// isTagFoundForWord; for example "  Apple " is stored under "apple".
			String templateName = pdo.templateName.toLowerCase().trim();
			ArrayList<PictureDictionaryObject> list = new ArrayList<PictureDictionaryObject>();
			if(tagNameBasedWordMap.containsKey(templateName)) {
				list = tagNameBasedWordMap.get(templateName);
			}
			list.add(pdo);
			tagNameBasedWordMap.put(templateName, list);
			String parent = pdo.parent;
			ArrayList<PictureDictionaryObject> list2 = new ArrayList<PictureDictionaryObject>();
			if(parentChildWordMap.containsKey(parent)) {
				list2 = parentChildWordMap.get(parent);
			}
			list2.add(pdo);
			parentChildWordMap.put(parent, list2);
		}
	}
	
	/**
	 * Removes the first list element with the same id from the entry's tag list and its parent
	 * list. A key whose list becomes empty stays in the map, which is why tag lookups also check
	 * isEmpty.
	 */
	private void deleteWordFromWordMap(PictureDictionaryObject pdo) {
		if(pdo != null && cidBasedWordMap.containsKey(pdo.cid)) {
			cidBasedWordMap.remove(pdo.cid);
			// The tag list is found from the passed object's tag name, so if that name differs
			// from the one it was indexed under, the old tag list keeps the entry.
			String templateName = pdo.templateName.toLowerCase().trim();
			if(tagNameBasedWordMap.containsKey(templateName)) {
				ArrayList<PictureDictionaryObject> list = tagNameBasedWordMap.get(templateName);
				for(int i = 0; i<list.size(); i++) {
					if(list.get(i).cid.equals(pdo.cid)){
						list.remove(i);
						break;
					}
				}
				tagNameBasedWordMap.put(templateName, list);
			}
			String parent = pdo.parent;
			if(parentChildWordMap.containsKey(parent)) {
				ArrayList<PictureDictionaryObject> list2 = parentChildWordMap.get(parent);
				for(int i = 0; i<list2.size();i++) {
					if(list2.get(i).cid.equals(pdo.cid)){
						list2.remove(i);
						break;
					}
				}
				parentChildWordMap.put(parent, list2);
			}
		}
	}
	
	/**
	 * The tag list is found by cid and the parent list by the object's current parent. The replaced entry moves to
	 * the end of each list, which changes what getTemplateByTagName(String) returns when tags are
	 * shared.
	 */
	private void updateWordFromWordMap(PictureDictionaryObject pdo) {
		if(pdo != null && cidBasedWordMap.containsKey(pdo.cid)) {
			cidBasedWordMap.put(pdo.cid, pdo);
			String templateName = pdo.templateName.toLowerCase().trim();
			// Every tag list is scanned, not only the new tag's list, because the tag name may
			// have changed since the entry was indexed.
			for(ArrayList<PictureDictionaryObject> oldList : tagNameBasedWordMap.values()) {
				for(int i = 0; i<oldList.size(); i++) {
					if(oldList.get(i).cid.equals(pdo.cid)){
						oldList.remove(i);
						break;
					}
				}
			}
			ArrayList<PictureDictionaryObject> list = new ArrayList<PictureDictionaryObject>();
			if(tagNameBasedWordMap.containsKey(templateName)) {
				list = tagNameBasedWordMap.get(templateName);
			}
			list.add(pdo);
			tagNameBasedWordMap.put(templateName, list);
			String parent = pdo.parent;
			if(parentChildWordMap.containsKey(parent)) {
				ArrayList<PictureDictionaryObject> list2 = parentChildWordMap.get(parent);
				for(int i = 0; i<list2.size();i++) {
					if(list2.get(i).cid.equals(pdo.cid)){
						list2.remove(i);
						break;
					}
				}
				list2.add(pdo);
				parentChildWordMap.put(parent, list2);
			}
		}
	}
	
	/**
	 * Reads one row by column position, so it relies on initVocabulary's projection order. Null
	 * audio path, color, part of speech and extra column become "" so later string calls on them
	 * work; the other string fields are passed on as read.
	 */
	private PictureDictionaryObject getPictureObject(Cursor cursor) {
		PictureDictionaryObject pdo = null;
		if (cursor != null) {
			String cid = cursor.getString(0);
			String custToolVer = cursor.getString(1);
			String imagePath = cursor.getString(2);
			String audioPath = cursor.getString(3);
			// Stored flags are integers, and any non-zero value counts as true.
			boolean enabled = (cursor.getInt(4) != 0);
			String templateName = cursor.getString(5);
			String type = cursor.getString(6);
			int serialNo = cursor.getInt(7);
			String parent = cursor.getString(8);
			boolean sentEnabled = (cursor.getInt(9) != 0);
			String color = cursor.getString(10);
			String pos = cursor.getString(11);
			String extraColumn2 = cursor.getString(12);
			if (audioPath == null) {
				audioPath = "";
			}
			if (color == null) {
				color = "";
			}
			if (pos == null) {
				pos = "";
			}
			if (extraColumn2 == null) {
				extraColumn2 = "";
			}
			pdo = new PictureDictionaryObject(cid, custToolVer, imagePath, audioPath, enabled, templateName, type, serialNo, parent, sentEnabled, color, pos, extraColumn2);
		}
		return pdo;
	}
	
	/**
	 * Z_ENT, Z_OPT and ZEXTRACOLUMN1 are written with the fixed values 4, 1 and 0, the same
	 * constants that bulkAddCategory binds.
	 */
	private void addWordToDB(PictureDictionaryObject pdo) {
		ContentValues values = new ContentValues();
		values.put(CID, pdo.cid);
		values.put(CUSTTOOLVER, pdo.custToolVer);
		values.put(IMAGE_PATH, pdo.imagePath);
		values.put(AUDIO_PATH, pdo.audioPath);
		values.put(ENABLED, (pdo.enabled ? 1 : 0));
		values.put(TEMPLATE_NAME, pdo.templateName);
		values.put(TYPE, pdo.type);
		values.put(SERIAL_NO, pdo.serialNo);
		values.put(PARENT, pdo.parent);
		values.put(SENTENABLED, (pdo.sentEnabled ? 1 : 0));
		values.put(COLOR, pdo.color);
		values.put(POS, pdo.pos);
		values.put(ent, 4);
		values.put(opt, 1);
		values.put(ZEXTRACOLUMN1, 0);
		try {
			// A failed insert is only printed, and the caller is not told.
			db.insert(TABLE_NAME, null, values);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void deleteWordFromDB(PictureDictionaryObject pdo) {
		try {
			db.delete(TABLE_NAME, CID + "=?", new String[]{pdo.cid});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches on ZIDENTIFIER and rewrites the same twelve columns that addWordToDB sets; Z_ENT,
	 * Z_OPT and the extra columns keep their stored values.
	 */
	private void updateRowInDB(PictureDictionaryObject pdo) {
		ContentValues values = new ContentValues();
		values.put(CID, pdo.cid);
		values.put(CUSTTOOLVER, pdo.custToolVer);
		values.put(IMAGE_PATH, pdo.imagePath);
		values.put(AUDIO_PATH, pdo.audioPath);
		values.put(ENABLED, (pdo.enabled ? 1 : 0));
		values.put(TEMPLATE_NAME, pdo.templateName);
		values.put(TYPE, pdo.type);
		values.put(SERIAL_NO, pdo.serialNo);
		values.put(PARENT, pdo.parent);
		values.put(SENTENABLED, (pdo.sentEnabled ? 1 : 0));
		values.put(COLOR, pdo.color);
		values.put(POS, pdo.pos);
		try {
			db.update(TABLE_NAME, values, CID + "=?", new String[]{pdo.cid});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The maps are updated before the insert runs, so the new entry can be looked up at once.
	 */
	public void addRow(PictureDictionaryObject pdo) {
		if(pdo != null) {
			addPictureObjectToWordMap(pdo);
			addWordToDB(pdo);
		}
	}
	
	/**
	 * Looks the entry up in the map first, so an id that was never indexed deletes nothing from
	 * the table either.
	 */
	public void deleteRow(String cid){
		PictureDictionaryObject pdo = getTemplateById(cid);
		if(pdo != null) {
			deleteWordFromWordMap(pdo);
			deleteWordFromDB(pdo);
		}
	}
	
	public void updateRow(PictureDictionaryObject pdo) {
		if(pdo != null) {
			updateWordFromWordMap(pdo);
			updateRowInDB(pdo);
		}
	}
	
	/**
	 * Changes the indexed object in place, then writes it back. For an unknown id, updateRow
	 * receives null and does nothing.
	 */
	public void updateSerialNumber(String cid, int serialNo) {
		PictureDictionaryObject templateById = getTemplateById(cid);
		if(templateById != null) {
			templateById.serialNo = serialNo;
		}
		updateRow(templateById);
	}
	
	/**
	 * Only 1 enables; any other value, such as 0 or 2, disables.
	 */
	public void EnableDisable(String cid, int enable) {
		boolean enabled = true;
		PictureDictionaryObject templateById = getTemplateById(cid);
		if(templateById != null) {
			if(enable==1){
				enabled = true;
			} else{
				enabled = false;
			}
			templateById.enabled = enabled;
		}
		updateRow(templateById);
	}
	
	/**
	 * Returns the map's own list when the id has children, so changes made by the caller change
	 * the index. If the id has no children, it returns a new empty list.
	 */
	public ArrayList<PictureDictionaryObject> getChildDetails(String cid) {
		ArrayList<PictureDictionaryObject> list = new ArrayList<PictureDictionaryObject>();
		if(parentChildWordMap.containsKey(cid)) {
			list = parentChildWordMap.get(cid);
		}
		return list;
	}
	
	/**
	 * One more than the highest serial among the direct children; for example, serials 3 and 7
	 * give 8, and a parent with no children gives 1.
	 */
	public long getNextSerialNumber(String pid) {
		ArrayList<PictureDictionaryObject> allChildList = getChildDetails(pid);
		long max = 0;
		for(PictureDictionaryObject pdo: allChildList) {
			if(pdo.serialNo > max) {
				max = pdo.serialNo;
			}
		}
		return ++max;
	}
	
	public PictureDictionaryObject getTemplateById(String cid) {
		PictureDictionaryObject pdo = null;
		if(cidBasedWordMap.containsKey(cid)) {
			pdo = cidBasedWordMap.get(cid);
		}
		return pdo;
	}

    public PictureDictionaryObject getScrollRootPdo(){
        return scrollPdo;
    }
	
	/**
	 * Returns the first entry under the normalised tag, which is normally the first one indexed
	 * with that tag, or null when none remains.
	 */
	public PictureDictionaryObject getTemplateByTagName(String templateName) {
		PictureDictionaryObject pdo = null;
		templateName = templateName.toLowerCase().trim();
		if(tagNameBasedWordMap.containsKey(templateName) && !tagNameBasedWordMap.get(templateName).isEmpty()) {
			pdo = tagNameBasedWordMap.get(templateName).get(0);
		}
		return pdo;
	}
	
	/**
	 * Looks only among the direct children of pid and compares tag and type ignoring case but
	 * without trimming, so it returns the first match in child-list order.
	 */
	public PictureDictionaryObject getTemplateByTagName(String tagname, String type, String pid){
		PictureDictionaryObject pdo = null;
		ArrayList<PictureDictionaryObject> children = getChildDetails(pid);
		for(PictureDictionaryObject temp : children) {
			if(temp.templateName.equalsIgnoreCase(tagname) && temp.type.equalsIgnoreCase(type)){
				return temp;
			}
		}
		return pdo;
	}
	
	public long addTemplateOrCategory(String cid, String custToolVer, String imagePath, String audioPath, int enabled, String templateName, String type, String parent, int sentEnabled, String color, String pos, String extraColumn2) {
		// The serial is taken before the row is added, so the new entry goes after its existing
		// siblings.
		long serialNo = getNextSerialNumber(parent);
		addRow(new PictureDictionaryObject(cid, custToolVer, imagePath, audioPath, (enabled == 1), templateName, type, serialNo, parent, (sentEnabled == 1), color, pos, extraColumn2));
		return -1L;
	}
	
	// Hashes the last ID repeatedly until the result is neither in use nor reserved
	public String generateUniqueID() {
		while(cidBasedWordMap.containsKey(recentMD5) || excludeIDS.contains(recentMD5)) {
			recentMD5 = getmd5Hash(recentMD5);
		}
		// Reserving the result means the next call hashes on from it, even if the caller never
		// stores a row with this id.
		excludeIDS.add(recentMD5);
		return recentMD5;
	}
	 
	/**
	 * Ids added here are skipped by generateUniqueID as well as ids already in the index.
	 */
	public void addToExcludeIDS(ArrayList<String> listOfCids){
		excludeIDS.addAll(listOfCids);
	}
	
	/**
	 * The message is encoded with the platform's default charset, and each digest byte is written
	 * as lower-case hex. If MD5 is unavailable, the exception is printed and "" is returned.
	 */
	public String getmd5Hash(String message) {
		String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] b = md.digest();
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < b.length; i++){
                sb.append(Integer.toHexString(b[i] & 0xFF));
            }
            digest = sb.toString();
        } catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return digest;
    } 
	
	/**
	 * Builds a separate tree for callers: each indexed entry is cloned, a dummy root with id "0"
	 * is added, and each clone is attached to its parent's clone. An entry whose parent id is not
	 * in the result is left unattached. Children are attached in HashMap order, not by serial.
	 */
	public HashMap<String, PictureDictionaryObject> getAllData() {
		HashMap<String, PictureDictionaryObject> cIDtoPDO = new HashMap<String, PictureDictionaryObject>();
		HashMap<String, String> childParentmap = new HashMap<String, String>();
		// The dummy root comes from the shared DictionaryInterface instance's templateDict, not
		// from this object.
		PictureDictionaryObject dummyRootWord = DictionaryInterface.getInstance().templateDict.getDummyRootWord();
		cIDtoPDO.put(dummyRootWord.cid, dummyRootWord);
		for(Map.Entry<String, PictureDictionaryObject> child: cidBasedWordMap.entrySet()){
			String cid = child.getKey();
			PictureDictionaryObject pdo = PictureDictionaryObject.cloneFrom(child.getValue());
			cIDtoPDO.put(cid,pdo);
			childParentmap.put(cid,pdo.parent);
		}	
		Iterator<Map.Entry<String, String>> it = childParentmap.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry<String, String> pairs = (Map.Entry<String, String>)it.next();
	        String cid = pairs.getKey();
	        String pcid = pairs.getValue();
	        PictureDictionaryObject pdo = cIDtoPDO.get(cid);
	        PictureDictionaryObject pdoP = cIDtoPDO.get(pcid);
	        Log.d("MAP", cid+":"+pcid);
	        if (pdoP!=null){
		        pdoP.children.add(pdo);
	        }
	    }
		return cIDtoPDO;
	}

	
	/**
	 * Builds a parameterised INSERT with one placeholder per column. For table T with columns a
	 * and b, the two trailing deletes remove the last " ," and give "INSERT INTO T (a ,b) VALUES(
	 * ? , ?)". It throws IllegalArgumentException on a null table name or an empty or null column
	 * array.
	 */
	public String createInsert(String tableName, String[] columns) {
		if(tableName == null || columns == null || columns.length == 0) {
			throw new IllegalArgumentException();
		}
		StringBuilder insert = new StringBuilder();
		
		insert.append("INSERT INTO ");
		insert.append(tableName);
		insert.append(" (");
		for(String column : columns) {
			insert.append(column);
			insert.append(" ,");
		}
		int lastIndexOfComma = insert.length();
		insert.delete(lastIndexOfComma - 2, lastIndexOfComma);
		insert.append(") VALUES( ");
		for (int i = 0; i < columns.length; i++) {
			insert.append(" ? ,");
		}
		lastIndexOfComma = insert.length();
		insert.delete(lastIndexOfComma - 2, lastIndexOfComma);
		insert.append(")");

		return insert.toString();
	}

	/**
	 * Flattens a subtree into new rows for bulkAddCategory and gives each node a new id. The
	 * node's own cid and the children's parent fields are changed in place, so the passed tree
	 * ends up holding the new ids. Nodes down to the great-grandchildren are handled in the nested
	 * loops below, and deeper ones through the recursive call. Every row gets version "2".
	 */
	public ArrayList<PictureDictionaryObject> processChild(PictureDictionaryObject child, boolean bcopyMediaFiles) {
		ArrayList<PictureDictionaryObject> listPDO = new ArrayList<PictureDictionaryObject>();
		// The id must be replaced before the children are visited, because each child takes this
		// new id as its parent.
		child.cid = generateUniqueID();
		PictureDictionaryObject pdo = new PictureDictionaryObject(child.cid, "2", child.imagePath,
				child.audioPath, child.enabled, child.templateName, child.type,
				child.serialNo, child.parent, child.sentEnabled, child.color,
				child.pos, child.extraColumn2);
		listPDO.add(pdo);
		// Media is copied only when the source file exists under the root dir's temp folder;
		// otherwise the stored path is left unchanged.
		if(bcopyMediaFiles) {
			if (child.audioPath != null && (child.audioPath.endsWith(".mp3") || child.audioPath.endsWith(".wav"))) {
				String extn;
				if(child.audioPath.endsWith(".mp3")) {
					extn = ".mp3";
				} else {
					extn = ".wav";
				}
				File audioFromTemp = new File(BelriNexActivity.appDataHandler.getAvazRootDir() + "/temp/" + child.audioPath);
				if(audioFromTemp.exists()) {
					copyFile(audioFromTemp, BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images/" +  child.cid + "." + extn);
					child.audioPath = child.cid + "." + extn;
				}
			}
			if (child.imagePath != null && child.imagePath.startsWith("custom_images")) {
				String extn = "";
				File imageFromTemp = new File(BelriNexActivity.appDataHandler.getAvazRootDir() + "/temp/" + child.imagePath.replace("custom_images/", ""));
				if(imageFromTemp.exists()) {
					int dot = imageFromTemp.getName().lastIndexOf('.');
					if (dot > 0) {
						extn = imageFromTemp.getName().substring(dot + 1);
					}
					copyFile(imageFromTemp, BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images/" +  child.cid + "." + extn);
					child.imagePath =  "custom_images/" + child.cid + "." + extn;
				}
			}
		}
		for (PictureDictionaryObject childPdo : child.children) {
			// The parent is set before this node's own id changes, so it points at the copy of its
			// parent rather than the original.
			childPdo.parent=child.cid;
			childPdo.cid=generateUniqueID();
			if(bcopyMediaFiles) {
				if (childPdo.audioPath != null && (childPdo.audioPath.endsWith(".mp3") || childPdo.audioPath.endsWith(".wav"))) {
					String extn;
					if(childPdo.audioPath.endsWith(".mp3")) {
						extn = ".mp3";
					} else {
						extn = ".wav";
					}
					File audioFromTemp = new File(BelriNexActivity.appDataHandler.getAvazRootDir() + "/temp/" + childPdo.audioPath);
					if(audioFromTemp.exists()) {
						copyFile(audioFromTemp, BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images/" +  childPdo.cid + "." + extn);
						childPdo.audioPath = childPdo.cid + "." + extn;
					}
				}
				if (childPdo.imagePath != null && childPdo.imagePath.startsWith("custom_images")) {
					String extn = "";
					File imageFromTemp = new File(BelriNexActivity.appDataHandler.getAvazRootDir() + "/temp/" + childPdo.imagePath.replace("custom_images/", ""));
					if(imageFromTemp.exists()) {
						int dot = imageFromTemp.getName().lastIndexOf('.');
						if (dot > 0) {
							extn = imageFromTemp.getName().substring(dot + 1);
						}
						copyFile(imageFromTemp, BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images/" +  childPdo.cid + "." + extn);
						childPdo.imagePath =  "custom_images/" + childPdo.cid + "." + extn;
					}
				}
			}
			listPDO.add(new PictureDictionaryObject(childPdo.cid, "2",
					childPdo.imagePath, childPdo.audioPath, childPdo.enabled,
					childPdo.templateName, childPdo.type, childPdo.serialNo,
					childPdo.parent, childPdo.sentEnabled, childPdo.color,
					childPdo.pos, childPdo.extraColumn2));
			for (PictureDictionaryObject childPdo2 : childPdo.children) {
				childPdo2.parent=childPdo.cid;
				childPdo2.cid=generateUniqueID();
				if(bcopyMediaFiles) {
					if (childPdo2.audioPath != null && (childPdo2.audioPath.endsWith(".mp3") || childPdo2.audioPath.endsWith(".wav"))) {
						String extn;
						if(childPdo2.audioPath.endsWith(".mp3")) {
							extn = ".mp3";
						} else {
							extn = ".wav";
						}
						File audioFromTemp = new File(BelriNexActivity.appDataHandler.getAvazRootDir() + "/temp/" + childPdo2.audioPath);
						if(audioFromTemp.exists()) {
							copyFile(audioFromTemp, BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images/" +  childPdo2.cid + "." + extn);
							childPdo2.audioPath = childPdo2.cid + "." + extn;
						}
					}
					if (childPdo2.imagePath != null && childPdo2.imagePath.startsWith("custom_images")) {
						String extn = "";
						File imageFromTemp = new File(BelriNexActivity.appDataHandler.getAvazRootDir() + "/temp/" + childPdo2.imagePath.replace("custom_images/", ""));
						if(imageFromTemp.exists()) {
							int dot = imageFromTemp.getName().lastIndexOf('.');
							if (dot > 0) {
								extn = imageFromTemp.getName().substring(dot + 1);
							}
							copyFile(imageFromTemp, BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images/" +  childPdo2.cid + "." + extn);
							childPdo2.imagePath =  "custom_images/" + childPdo2.cid + "." + extn;
						}
					}
				}
				listPDO.add(new PictureDictionaryObject(childPdo2.cid, "2",
						childPdo2.imagePath, childPdo2.audioPath, childPdo2.enabled,
						childPdo2.templateName, childPdo2.type, childPdo2.serialNo,
						childPdo2.parent, childPdo2.sentEnabled, childPdo2.color,
						childPdo2.pos, childPdo2.extraColumn2));
				for (PictureDictionaryObject childPdo3 : childPdo2.children) {
					childPdo3.parent=childPdo2.cid;
					// Each recursive call starts again at the first level, so the order of rows in
					// the result is parent before children at every depth.
					listPDO.addAll(processChild(childPdo3, bcopyMediaFiles));
				}
			}
		}
		return listPDO;
	}

	/**
	 * The whole subtree is collected first and then inserted in one transaction by
	 * bulkAddCategory, so the ids are already set when the rows are written.
	 */
	public void copyAndPasteCategory(PictureDictionaryObject category, boolean bcopyMediaFiles) {
		ArrayList<PictureDictionaryObject> listPDO = processChild(category,bcopyMediaFiles);
		bulkAddCategory(listPDO);
	}

	/**
	 * Walks the same shape of tree as processChild but keeps the existing ids, so the rows can be
	 * matched for deletion.
	 */
	public ArrayList<PictureDictionaryObject> processChildToDelete(PictureDictionaryObject child) {
		ArrayList<PictureDictionaryObject> listPDO = new ArrayList<PictureDictionaryObject>();
		PictureDictionaryObject pdo = new PictureDictionaryObject(child.cid, "2", child.imagePath,
				child.audioPath, child.enabled, child.templateName, child.type,
				child.serialNo, child.parent, child.sentEnabled, child.color,
				child.pos, child.extraColumn2);
		listPDO.add(pdo);
		for (PictureDictionaryObject childPdo : child.children) {
			listPDO.add(new PictureDictionaryObject(childPdo.cid, "2",
					childPdo.imagePath, childPdo.audioPath, childPdo.enabled,
					childPdo.templateName, childPdo.type, childPdo.serialNo,
					childPdo.parent, childPdo.sentEnabled, childPdo.color,
					childPdo.pos, childPdo.extraColumn2));
			for (PictureDictionaryObject childPdo2 : childPdo.children) {
				listPDO.add(new PictureDictionaryObject(childPdo2.cid, "2",
						childPdo2.imagePath, childPdo2.audioPath, childPdo2.enabled,
						childPdo2.templateName, childPdo2.type, childPdo2.serialNo,
						childPdo2.parent, childPdo2.sentEnabled, childPdo2.color,
						childPdo2.pos, childPdo2.extraColumn2));
				for (PictureDictionaryObject childPdo3 : childPdo2.children) {
					listPDO.addAll(processChildToDelete(childPdo3));
				}
			}
		}
		return listPDO;
	}

	/**
	 * Deletes every node of the subtree in one transaction with a single compiled statement. The
	 * map entries are removed as each delete runs, inside the transaction.
	 */
	public void bulkDeleteCategory(PictureDictionaryObject category) {
		ArrayList<PictureDictionaryObject> listPDO = processChildToDelete(category);
		final String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + CID + " = ?";
		SQLiteStatement statement = db.compileStatement(sql);
		db.beginTransaction();
		try {
			for(PictureDictionaryObject pdo : listPDO ) {
				statement.clearBindings();
				statement.bindString(1, pdo.cid);
				statement.execute();
				deleteWordFromWordMap(pdo);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			statement.close();
		}
	}

	public String getQuickId(Context context, AvazLanguage currentLanguage) {
		String quickID = null;
		if(currentLanguage.getVocabType() == VocabType.NORMAL) {
			ArrayList<PictureDictionaryObject> children = getChildDetails("0");
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i).type.equals("D")) {
					if(children.get(i).templateName.trim().equalsIgnoreCase(context.getResources().getString(R.string.quick))){
						quickID = children.get(i).cid;
						break;
					}
				}
			}
		} else if(currentLanguage.getVocabType() == VocabType.PRAGMATIC) {
			String rootCatId = "0";
			String currentHomeCatId = PrefUtils.getHomeScreen(currentLanguage,BelriNexActivity.appDataHandler.getRootDefValue());
			PictureDictionaryObject pdo = getTemplateById(currentHomeCatId);
			if (pdo == null || (!pdo.templateName.equalsIgnoreCase(context.getResources().getString(R.string.level1_tag_name))
					&& !pdo.templateName.equalsIgnoreCase(context.getResources().getString(R.string.level2_tag_name))
					&& !pdo.templateName.equalsIgnoreCase(context.getResources().getString(R.string.level3_tag_name)))) {
				// Picks the level from the number of pictures per screen: 40 or more picks level
				// 3, 16 to 39 picks level 2, and 15 or fewer picks level 1; for example, 20 cells
				// picks level 2.
				int cellsInGrid = AvazUtilities.getPicturesPerScreen(context);
				String catTemplate;
				if (cellsInGrid >= 40) {
					catTemplate = context.getResources().getString(R.string.level3_tag_name);
				} else if (cellsInGrid > 15) {
					catTemplate = context.getResources().getString(R.string.level2_tag_name);
				} else {
					catTemplate = context.getResources().getString(R.string.level1_tag_name);
				}
				ArrayList<PictureDictionaryObject> children = getChildDetails(rootCatId);
				// There is no break here, so if several root children carry the level tag, the
				// last one in child-list order is used.
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i).type.equals("D")) {
						if (children.get(i).templateName.trim().equalsIgnoreCase(catTemplate)) {
							rootCatId = children.get(i).cid;
						}
					}
				}
			} else {
				rootCatId = currentHomeCatId;
			}
			ArrayList<PictureDictionaryObject> children = getChildDetails(rootCatId);
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i).type.equals("D")) {
					if(children.get(i).templateName.trim().equalsIgnoreCase(context.getResources().getString(R.string.quick))){
						quickID = children.get(i).cid;
						break;
					}
				}
			}
		}
		return quickID;
	}

	public String getCoreWordsId(Context context, AvazLanguage currentLanguage) {
		String rootCatId = "0";
		String coreWordsFolderTag = null;
		String currentHomeCatId = PrefUtils.getHomeScreen(currentLanguage,BelriNexActivity.appDataHandler.getRootDefValue());
		if(currentLanguage.getVocabType() == VocabType.NORMAL) {
			ArrayList<PictureDictionaryObject> children = getChildDetails("0");
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i).type.equals("D")) {
					if(children.get(i).templateName.trim().equalsIgnoreCase(context.getResources().getString(R.string.core_words))){
							return children.get(i).cid;
					}
				}
			}
		} else if(currentLanguage.getVocabType() == VocabType.PRAGMATIC) {
			PictureDictionaryObject pdo = getTemplateById(currentHomeCatId);
			if (pdo != null && pdo.templateName.equalsIgnoreCase(context.getResources().getString(R.string.level1_tag_name))) {
				coreWordsFolderTag = context.getResources().getString(R.string.level1_corewords_tag_name);
			} else if (pdo != null && pdo.templateName.equalsIgnoreCase(context.getResources().getString(R.string.level2_tag_name))) {
				coreWordsFolderTag = context.getResources().getString(R.string.level2_corewords_tag_name);
			} else if (pdo != null && pdo.templateName.equalsIgnoreCase(context.getResources().getString(R.string.level3_tag_name))) {
				coreWordsFolderTag = context.getResources().getString(R.string.level3_corewords_tag_name);
			} else {
				int cellsInGrid = AvazUtilities.getPicturesPerScreen(context);
				if (cellsInGrid >= 40) {
					coreWordsFolderTag = context.getResources().getString(R.string.level3_corewords_tag_name);
				} else if (cellsInGrid > 15) {
					coreWordsFolderTag = context.getResources().getString(R.string.level2_corewords_tag_name);
				} else {
					coreWordsFolderTag = context.getResources().getString(R.string.level1_corewords_tag_name);
				}
			}
			ArrayList<PictureDictionaryObject> children = getChildDetails(rootCatId);
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i).type.equals("D")) {
					if (children.get(i).templateName.trim().equalsIgnoreCase(coreWordsFolderTag)) {
						return children.get(i).cid;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Copies in 4 KB chunks and replaces any file already at the destination. Errors are printed
	 * and not passed on, so the caller still updates the stored path.
	 */
	private void copyFile(File sourceFile, String destFilePath) {
		InputStream is = null;
		OutputStream osw = null;
		try {
			is = new FileInputStream(sourceFile);
			osw = new FileOutputStream(destFilePath);
			byte[] buff = new byte[4096];
			int len;
			while ((len = is.read(buff)) != -1) {
				osw.write(buff, 0, len);
			}
			osw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { if (osw != null) osw.close(); } catch (Exception e) { e.printStackTrace(); }
			try { if (is != null) is.close(); } catch (Exception e) { e.printStackTrace(); }
		}
	}

	/**
	 * True as soon as the normalised tag has ever been indexed, even if deleteWordFromWordMap has
	 * since emptied its list.
	 */
	public boolean isTagFoundForWord(String tagName) {
		tagName = tagName.toLowerCase().trim();
		return tagNameBasedWordMap.containsKey(tagName);
	}

	/**
	 * For each type "T" entry with this tag, it builds the id chain from the root "0" down to the
	 * entry. The chains are sorted shortest first, and the entry id at the end of the first chain
	 * that contains the current home id is returned. Returns null if the tag is unknown or no
	 * chain passes through the home.
	 */
	public String getShortestPathElementID(String word) {
		String cId = null;
		if(tagNameBasedWordMap.containsKey(word.toLowerCase().trim())){
			ArrayList<PictureDictionaryObject> tempWord = tagNameBasedWordMap.get(word.toLowerCase().trim());
			ArrayList<ArrayList<String>> paths = new ArrayList<ArrayList<String>>();
			for(PictureDictionaryObject temp : tempWord) {
				if(temp.type.equals("T")) {
					ArrayList<String> path = getFullPath(temp.cid);
					// getFullPath stops below "0" because "0" is not indexed, so the root is added
					// by hand to let chains match when the home id is "0".
					path.add(0, "0");
					paths.add(path);
				}
			}
			Collections.sort(paths, new Comparator<ArrayList>() {
				@Override
				public int compare(ArrayList a1, ArrayList a2) {
					return a1.size() - a2.size(); //Find shortest length
				}
			});
			String currentRootID = PrefUtils.getHomeScreen(BelriNexActivity.appDataHandler.getAppLanguage(),BelriNexActivity.appDataHandler.getRootDefValue());
			for(ArrayList<String> temp: paths) {
				if(temp.contains(currentRootID)){
					return temp.get(temp.size()-1);
				}
			}
		}
		return cId;
	}

	/**
	 * Builds a new object on each call: id "0", parent "-1", type "D", serial 1 and enabled.
	 */
	public PictureDictionaryObject getDummyRootWord() {
		PictureDictionaryObject pdo = new PictureDictionaryObject("0", "2", "", "", true, "", "D", 1L, "-1", false, "", "", "");
		return pdo;
	}

    /**
     * Lists every indexed entry in HashMap order; the scroll row is not included because it is
     * never indexed.
     */
    public ArrayList<PictureDetail> getAll() {
        ArrayList<PictureDetail> pictureList = new ArrayList<PictureDetail>();
        for (Map.Entry<String, PictureDictionaryObject> child : cidBasedWordMap.entrySet()) {
            PictureDictionaryObject pdo = child.getValue();
            PictureDetail p = new PictureDetail();
            p.setPicId(pdo.cid);
            p.setPicName(pdo.templateName);
            p.setPicPath(pdo.imagePath);
            p.setPicTempOrCate(pdo.type);
            pictureList.add(p);
		}
		return pictureList;
	}

    /**
     * Same as getAll but keeps only entries whose type is exactly "D".
     */
    public ArrayList<PictureDetail> getAllCategory() {
		ArrayList<PictureDetail> pictureList = new ArrayList<PictureDetail>();
		for (Map.Entry<String, PictureDictionaryObject> child : cidBasedWordMap.entrySet()) {
			PictureDictionaryObject pdo = child.getValue();
			if (pdo.type.equals("D")) {
				PictureDetail p = new PictureDetail();
				p.setPicId(pdo.cid);
				p.setPicName(pdo.templateName);
				p.setPicPath(pdo.imagePath);
				p.setPicTempOrCate(pdo.type);
				pictureList.add(p);
			}
		}
		return pictureList;
    }

	/**
	 * The name is lower-cased but not trimmed, unlike the other tag lookups. Returns the part of
	 * speech of the first match, or an empty string if there is none.
	 */
	public String getTenseForTemplateName(String tempName) {
		String color = "";
		if(tagNameBasedWordMap.containsKey(tempName.toLowerCase()) && !tagNameBasedWordMap.get(tempName.toLowerCase()).isEmpty()) {
			color = tagNameBasedWordMap.get(tempName.toLowerCase()).get(0).pos;
		}
		return color;
	}

	/**
	 * Walks folders breadth-first below pid; pid itself is not included. Only the first level's
	 * parent is set to "0", on copies, so the live objects keep their parent.
	 */
	public List<PictureDictionaryObject> getAllChildOfCategoryForBackup(String pid) {
		List<PictureDictionaryObject> allDetails = new ArrayList<>();
		Queue<String> queue = new LinkedList<>();
		queue.add(pid);
		boolean isParentSet = true;

		while (queue.peek() != null) {

			List<PictureDictionaryObject> list = getChildDetails(queue.poll());

			if (isParentSet) {
				List<PictureDictionaryObject> copies = new ArrayList<>();
				for (PictureDictionaryObject childWord : list) {
					PictureDictionaryObject copy = PictureDictionaryObject.cloneFrom(childWord);
					copy.parent = "0";
					copies.add(copy);
				}
				list = copies;

				isParentSet = false;
			}

			allDetails.addAll(list);
			// Only type "D" entries are queued, so each folder's children are read once. From the
			// second level on, the live indexed objects are added instead of copies.
			queue.addAll(getAllFolders(list));
		}

		return allDetails;
	}

	/**
	 * Matches "D" ignoring case, unlike the exact "D" checks used elsewhere in this class.
	 */
	private List<String> getAllFolders(List<PictureDictionaryObject> list) {
		List<String> listOfFolder = new ArrayList<>();
		for (PictureDictionaryObject pdo : list) {
			if (pdo.type.equalsIgnoreCase("D")) {
				listOfFolder.add(pdo.cid);
			}
		}
		return listOfFolder;
	}

	public void bulkAddCategory(ArrayList<PictureDictionaryObject> listPDO) {
		// The column list, the sixteen bind indexes below and their order must stay in step;
		// binding 2 always stores version "2", and 13 to 15 store the fixed 4, 1 and 0.
		final String sql = createInsert(TABLE_NAME, new String[] { CID, CUSTTOOLVER,
				IMAGE_PATH, AUDIO_PATH, ENABLED, TEMPLATE_NAME, TYPE, SERIAL_NO,
				PARENT, SENTENABLED, COLOR, POS, ent, opt, ZEXTRACOLUMN1, ZEXTRACOLUMN2});
		SQLiteStatement statement = db.compileStatement(sql);
		db.beginTransaction();
		try {
			for (PictureDictionaryObject pdo : listPDO) {
				statement.clearBindings();
				statement.bindString(1, pdo.cid);
				statement.bindString(2, "2");
				statement.bindString(3, pdo.imagePath);
				// Null audio path, color and part of speech are bound as "", because bindString
				// does not accept null.
				statement.bindString(4, pdo.audioPath != null ? pdo.audioPath : "");
				statement.bindLong(5, pdo.enabled ? 1 : 0);
				statement.bindString(6, pdo.templateName);
				statement.bindString(7, pdo.type);
				statement.bindLong(8, pdo.serialNo);
				statement.bindString(9, pdo.parent);
				statement.bindLong(10, pdo.sentEnabled ? 1 : 0);
				statement.bindString(11, pdo.color != null ? pdo.color : "");
				statement.bindString(12, pdo.pos != null ? pdo.pos : "");
				statement.bindLong(13, 4);
				statement.bindLong(14, 1);
				statement.bindLong(15, 0);
				statement.bindString(16, pdo.extraColumn2);
				statement.execute();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			statement.close();
		}
		// The maps are updated only after the transaction ends without error, so they never
		// hold rows that were rolled back.
		for (PictureDictionaryObject pdo : listPDO) {
			addPictureObjectToWordMap(pdo);
		}
	}


	/**
	 * Returns the first type "T" entry with this tag whose ancestor chain meets the current home
	 * or quick core words folder by the rules in isFoundInPath. Returns null if there is none.
	 */
	public PictureDictionaryObject getTemplateFromCurrentHome(String templateName) {
		templateName = templateName.toLowerCase().trim();
		if(tagNameBasedWordMap.containsKey(templateName)) {
			ArrayList<PictureDictionaryObject> tempWord = tagNameBasedWordMap.get(templateName);
			String currentRootID = PrefUtils.getHomeScreen(BelriNexActivity.appDataHandler.getAppLanguage(),BelriNexActivity.appDataHandler.getRootDefValue());
			String quickID = BelriNexActivity.appDataHandler.getQuickCorewordsId();
			for(PictureDictionaryObject temp: tempWord) {
				if(temp.type.equals("T")) {
					ArrayList<PictureDictionaryObject> path = getPathPdo(temp.cid);
					int levelFound = isFoundInPath(path,currentRootID,quickID);
					if(levelFound == -1){
						continue;
					} else {
						return temp;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Scans the chain from the top ancestor down and returns the index of the first node that ties
	 * it to the home. When the home is "0", a type "D" node with parent "0" matches; otherwise a
	 * type "D" node matches when it is the home or the quick id. Any other node matches when its
	 * parent is the home. Returns -1 when nothing matches.
	 */
	private int isFoundInPath(ArrayList<PictureDictionaryObject> path, String currentRootID, String quickID) {
		for(int i=0; i < path.size(); i++) {
			PictureDictionaryObject pdo = path.get(i);
			if(pdo.type.equals("D")) {
				if(currentRootID.equals("0")) {
					if(pdo.parent.equals(currentRootID)){
						return i;
					}
				} else {
					if(pdo.cid.equals(currentRootID)) {
						return i;
					} else if(pdo.cid.equals(quickID)) {
						return i;
					}
				}
			} else {
				if(pdo.parent.equals(currentRootID)){
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the entries from the highest indexed ancestor down to cid itself; the walk stops at
	 * the first parent id not in the index, such as "0". It is empty for an unknown cid.
	 */
	public ArrayList<PictureDictionaryObject> getPathPdo(String cid) {
		ArrayList<PictureDictionaryObject> path = new ArrayList<PictureDictionaryObject>();
		PictureDictionaryObject pdo = getTemplateById(cid);
		path.clear();
		if(pdo != null) {
			while(true) {
				path.add(0, pdo);
				pdo = getTemplateById(pdo.parent);
				if(pdo == null)
				{
					break;
				}
			}
		}
		return path;
	}

	/**
	 * Like getFullPath, but the walk stops below the current home, so the home and anything above
	 * it are left out. For example, home H with chain H, A, B gives [A, B] for B. It returns an
	 * empty list when cid is the home or unknown.
	 */
	public ArrayList<String> getPath(String cid) {
		ArrayList<String> path = new ArrayList<String>();
		PictureDictionaryObject pdo = getTemplateById(cid);
		path.clear();
		String currentRootID = PrefUtils.getHomeScreen(BelriNexActivity.appDataHandler.getAppLanguage(),BelriNexActivity.appDataHandler.getRootDefValue());
		if(pdo != null && !pdo.cid.equals(currentRootID)) {
			while(true) {
				path.add(0, pdo.cid);
				pdo = getTemplateById(pdo.parent);
				if(pdo == null)
				{
					break;
				} else if(pdo.cid.equals(currentRootID)) {
					break;
				}
			}
		}
		return path;
	}

	/**
	 * Returns the ids from the highest indexed ancestor down to cid itself, with the same stopping
	 * rule as getPathPdo.
	 */
	public ArrayList<String> getFullPath(String cid) {
		ArrayList<String> path = new ArrayList<String>();
		PictureDictionaryObject pdo = getTemplateById(cid);
		path.clear();
		if(pdo != null) {
			while(true) {
				path.add(0, pdo.cid);
				pdo = getTemplateById(pdo.parent);
				if(pdo == null)
				{
					break;
				}
			}
		}
		return path;
	}
}
