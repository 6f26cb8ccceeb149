/*
 * Lazily created singleton that opens the app's SQLite databases and routes word prediction,
 * picture-category editing and navigation, sentence history, quick responses, shortcuts and
 * morphology lookups to one helper object per table. onLanguageSet must run before any other
 * method, because it builds the DatabaseHelper and every helper field; until then those fields are
 * null. Each call rebuilds all helpers. getPredictedWords holds most of the logic: it picks
 * starter words, bigram next-word suggestions, or a merge of prefix and metaphone matches. The
 * path methods walk parent links upward from a category towards the home screen.
 */
package com.belrinex.autism.en.avaz.guess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.metaphone.MetaphoneHelper;
import com.belrinex.autism.en.avaz.utility.LocalisationUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class DictionaryInterface {
	/**
	 * All helper fields stay null until onLanguageSet assigns them.
	 */
	public WordDictionary wordDict;
	public BigramDictionary BigramDict;
	public PictureDictionary templateDict;
	public SymbolStixDictionary stixDict;
	public History history;
	public QuickResponse response;
	public MorphExceptionData morph;
	public LogData logData;
	public DatabaseHelper dbHelper;

	public static DictionaryInterface instance;

	/**
	 * Created on the first call and reused by every later call.
	 */
	public static DictionaryInterface getInstance() {
		if (instance == null)
			instance = new DictionaryInterface();
		return instance;
	}

	private DictionaryInterface() {

	}

	public void onLanguageSet() {

		dbHelper = new DatabaseHelper(BelriNexActivity.appDataHandler.getAppContext());
		// Runs before any of the three databases is opened below.
		dbHelper.CreateDatabaseIfNeeded();

		// The six helpers built from this main database share one connection; db is then
		// reassigned to the search and log databases.
		SQLiteDatabase db = dbHelper.getWritableAvazDatabase();
		wordDict = new WordDictionary(db);
		BigramDict = new BigramDictionary(db);
		templateDict = new PictureDictionary(db);
		history = new History(db);
		response = new QuickResponse(db);
		morph = new MorphExceptionData(db);

		db = dbHelper.getWritableSearchDatabase();
		stixDict = new SymbolStixDictionary(db);

		db = dbHelper.getWritableLogDatabase();
		logData = new LogData(db);

	}

	public void deletecategoryortemplate(String cid) {
		templateDict.deleteRow(cid);
	}

	public void updatepicturemode(String cid, String parent, String classname,
			int serialNo, String newtemplateName, String newdir,
			int newserialNo, String newaudio, int newenabled, String newbgcol,
			String newfgcol, String newbcrml) {

		// Fixed type "2" marks the row, and the int flags become booleans: only 1 maps to true,
		// any other value to false.
		PictureDictionaryObject obj = new PictureDictionaryObject(cid, "2",
				parent, classname, (serialNo == 1 ? true : false),
				newtemplateName, newdir, newserialNo, newaudio,
				(newenabled == 1 ? true : false), newbgcol, newfgcol, newbcrml);
		templateDict.updateRow(obj);
	}

	public void EnableDisableRecord(String cid, int enabled) {
		templateDict.EnableDisable(cid, enabled);
	}

	public void updateSerialNumb(String cid, int ser) {
		templateDict.updateSerialNumber(cid, ser);
	}

	public long addPicturemode(String cid, String parent, String classname,
			int serialNo, String newtemplateName, String newdir,
			String newaudio, int newenabled, String newbgcol,
			String newfgcol, String newbcrml) {
		return templateDict.addTemplateOrCategory(cid, "2", parent, classname,
				serialNo, newtemplateName, newdir, newaudio, newenabled,
				newbgcol, newfgcol, newbcrml);
	}

	public void addWord(String word) {
		// Pipes are removed and blank input is ignored. A word containing a digit or any of . , ?
		// - ! is not learned; any other word is stored with frequency 100, e.g. "hello" is stored
		// but "ok!" and "b2" are not.
		word = word.replace("|", "");
		String trimmed = word.trim();
		if (trimmed.equals(""))
			return;
		// Only words without digits or punctuation are learned
		if (!(trimmed
				.contains("0") || trimmed.contains("1") || trimmed.contains("2")
				|| trimmed.contains("3") || trimmed.contains("4") || trimmed
					.contains("5"))
				&& !(trimmed.contains("6") || trimmed.contains("7")
						|| trimmed.contains("8") || trimmed.contains("9")
						|| trimmed.contains(".") || trimmed.contains(",")
						|| trimmed.contains("?") || trimmed.contains("-") || trimmed
						.contains("!")))
			wordDict.addWord(word, 100);
	}

	public void addWord(String word, long frequency) {
		wordDict.addWord(word, frequency);
	}

	public void addWord(WordDictionaryObject wobj) {
		addWord(wobj.name, wobj.frequency);
	}

	public void updateWord(String old_word, String new_word, long new_frequency) {
		wordDict.updateWord(old_word, new_word, new_frequency);
	}

	public void updateWord(WordDictionaryObject word_old,
			WordDictionaryObject word_new) {
		updateWord(word_old.name, word_new.name, word_new.frequency);
	}

	public Vector<String> queryPrefixWords(String word, int maxWords) {
		return wordDict.queryPrefixWords(word, maxWords);
	}

	public Vector<String> queryMetaWords(String meataphone, int maxWords) {
		return wordDict.queryMetaWords(meataphone, maxWords);
	}

	public Vector<String> queryBigrams(String word, int maxWords) {
		return BigramDict.queryBigrams(word, maxWords);
	}

	public void removeWord(String name) {
		wordDict.removeWord(name);
	}

	public ArrayList<PictureDictionaryObject> getChildDetails(String parent) {
		return this.templateDict.getChildDetails(parent);
	}

	public PictureDictionaryObject getTemplate(String cid) {
		return this.templateDict.getTemplateById(cid);
	}

	public Vector<String> getPredictedWords(String currentString, Context avaz) {
		Vector<String> predictedWordList = new Vector<String>();
		// Pipes are dropped and text is lowercased, so matching ignores case.
		currentString = currentString.replace("|", "");
		String word_arr[];
		currentString = currentString.toLowerCase();
		word_arr = currentString.split(" ");
		Vector<String> prefix_list;
		Vector<String> meta_word_list;

		// A string of only spaces splits to an empty array, e.g. "   ". It is then reset to [""]
		// and an empty string, so the starter-word branch below handles it.
		if (word_arr.length == 0) {
			word_arr = "".split(" ");
			currentString = "";
		}

		// Three cases: empty text gives eight starter words; text ending in a space queries
		// bigrams for the whole string if next-word prediction is on; otherwise the last partial
		// word is matched by prefix and by sound.
		if (currentString.equals("") || currentString.equals(" ")) {
			predictedWordList.add(avaz.getResources().getString(R.string.i));
			predictedWordList.add(avaz.getResources().getString(R.string.you));
			predictedWordList.add(avaz.getResources().getString(R.string.the));
			predictedWordList.add(avaz.getResources().getString(R.string.it));
			predictedWordList.add(avaz.getResources().getString(R.string.what));
			predictedWordList.add(avaz.getResources().getString(R.string.how));
			predictedWordList.add(avaz.getResources()
					.getString(R.string.please));
			predictedWordList.add(avaz.getResources().getString(R.string.let));
		} else if (currentString.endsWith(" ")) {
			// Query bigram data
			if (PrefUtils.getNextWordPrediction(true))
				predictedWordList.addAll(queryBigrams(currentString, 8));
		} else {
			// Query data based on prefix
			prefix_list = queryPrefixWords(
					word_arr[word_arr.length - 1], 20);
			// Query data based on metaphone
			MetaphoneHelper.initWithString(word_arr[word_arr.length - 1]
					.replaceAll("([_])*$", ""));
			// The metaphone code is read right after initWithString on the last word, with
			// trailing underscores removed. Both queries ask for up to 20 candidates.
			meta_word_list = queryMetaWords(MetaphoneHelper.getMeataph(), 20);

			// Remove words already in the prefix list from the metaphone list
			for (String prefix_word : prefix_list) {
				// Words already in the prefix list are removed from the metaphone list, so no word
				// is suggested twice and prefix order is kept.
				if (meta_word_list.contains(prefix_word))
					meta_word_list.remove(prefix_word);
			}
			// Check if both prefix and metaphone prediction is set
			if (PrefUtils.getPrefixPrediction(true)
					&& PrefUtils.getPhoneticPrediction(true)) {
				// With both modes on, the code mixes up to eight words, prefix matches first; the
				// four branches below cover every size pair.
				int prefix_size = prefix_list.size();
				int meta_word_list_size = meta_word_list.size();
				// Select first four words from each list
				if (prefix_size >= 4 && meta_word_list_size >= 4) {
					// Both lists have at least four entries, so exactly four are taken from each.
					predictedWordList.addAll(prefix_list.subList(0, 4));
					predictedWordList.addAll(meta_word_list.subList(0, 4));
				} 
				// Select complete prefix and metaphone list if both lists have at most 4 entries
				else if (meta_word_list_size <= 4 && prefix_size <= 4) {
					// Both lists have four or fewer entries, so everything is taken; e.g. 2 prefix
					// and 3 metaphone words give 5.
					predictedWordList.addAll(prefix_list);
					predictedWordList.addAll(meta_word_list);
				} 
				// select all prefix list and select 8 minus prefix_size from metaphone list
				else if (prefix_size < 4 && meta_word_list_size > 4) {
					predictedWordList.addAll(prefix_list);
					// Prefix words fill what they can and metaphone words fill the rest, up to
					// eight. E.g. prefix 2 and metaphone 10 gives 2 + 6; prefix 1 and metaphone 5
					// computes 7, which exceeds 5, so all 5 are taken.
					int array_len = 8 - prefix_size <= meta_word_list_size ? 8 - prefix_size
							: meta_word_list_size;
					predictedWordList.addAll(meta_word_list.subList(0, array_len));
				}
				else if (meta_word_list_size < 4 && prefix_size > 4) {
					// Mirror of the case above: metaphone 2 and prefix 10 takes 6 prefix words and
					// then both metaphone words.
					int array_len = 8 - meta_word_list_size <= prefix_size ? 8 - meta_word_list_size
						: prefix_size;
				predictedWordList.addAll(prefix_list.subList(0, array_len));
				predictedWordList.addAll(meta_word_list);
			}
				
			} 
			// Select 8 elements from prefix list
			else if (PrefUtils.getPrefixPrediction(true)
					&& !PrefUtils.getPhoneticPrediction(true)) {
				// Prefix-only mode takes at most the first eight prefix matches.
				if (prefix_list.size() > 8)
					predictedWordList.addAll(prefix_list.subList(0, 8));
				else
					predictedWordList.addAll(prefix_list);
			} 
			
			// Select 8 elements from metaphone list
			else if (!PrefUtils.getPrefixPrediction(true)
					&& PrefUtils.getPhoneticPrediction(true)) {
				// Phonetic-only mode takes at most the first eight metaphone matches.
				if (meta_word_list.size() > 8)
					predictedWordList.addAll(meta_word_list.subList(0, 8));
				else
					predictedWordList.addAll(meta_word_list);
			}
		}

		// Falls back to the starter words whenever nothing was found, e.g. no matches, bigrams
		// turned off, or both prefix and phonetic modes turned off.
		if (predictedWordList.size() == 0) {
			predictedWordList.add(avaz.getResources().getString(R.string.i));
			predictedWordList.add(avaz.getResources().getString(R.string.you));
			predictedWordList.add(avaz.getResources().getString(R.string.the));
			predictedWordList.add(avaz.getResources().getString(R.string.it));
			predictedWordList.add(avaz.getResources().getString(R.string.what));
			predictedWordList.add(avaz.getResources().getString(R.string.how));
			predictedWordList.add(avaz.getResources()
					.getString(R.string.please));
			predictedWordList.add(avaz.getResources().getString(R.string.let));
		}
		return predictedWordList;
	}

	public ArrayList<PictureDictionaryObject> getCategories(String cid, boolean includeInactives) {

		// Entries that are not enabled are dropped unless includeInactives is set.
		ArrayList<PictureDictionaryObject> resList = getChildDetails(cid);
		ArrayList<PictureDictionaryObject> categoryList = new ArrayList<PictureDictionaryObject>();
		for (int i = 0; i < resList.size(); i++) {
			if (resList.get(i).enabled || includeInactives)
				categoryList.add(resList.get(i));
		}
		Collections.sort(categoryList,
				new Comparator<PictureDictionaryObject>() {
					@Override
					public int compare(PictureDictionaryObject arg0,
							PictureDictionaryObject arg1) {
						// Sorts ascending by serialNo using the difference of the two values.
						return (int)(arg0.serialNo - arg1.serialNo);
					}
				});
		return categoryList;
	}

	public String getParentCategory(String cid) {
		// These three ids are returned as their own parent. Any other id is resolved through its
		// stored template.
		if (cid.equals("0") || cid.equals("-2") || cid.equals("-1"))
			return cid;
		return getTemplate(cid).parent;

	}

	public void modifyWord(String word) {
		word = word.replace("|", "");
		// Raises the stored frequency by one fiftieth, using integer division: 100 becomes 102,
		// and a frequency below 50 stays unchanged.
		long frequency = wordDict.getFrequency(word);
		updateWord(word, word, frequency + (frequency / 50));
	}

	public String getQuickKeys(String qkf) {
		// Joins every key not containing "Quick" with ":"; "$" is kept as the result when no key
		// qualifies. E.g. keys a, Quick1, b give "a:b".
		String skeys[] = response.getShortCutKeys();
		String retStr = "$";
		for (int i = 0; i < skeys.length; i++) {
			if (!skeys[i].contains("Quick")) {
				if (retStr.equals("$")) {
					retStr = "";
				} else {
					retStr += ":";
				}
				retStr += skeys[i];
			}
		}
		return retStr;
	}

	public ArrayList<String> getShortCut(String shortCutKey) {
		return response.getShortCut(shortCutKey);
	}

	public void setShortCut(String shortKey, ArrayList<String> shortCutValue) {
		// An empty list deletes the shortcut. A single entry is split on "#&#", and the shortcut
		// is deleted if its sixth field is blank; otherwise the list is stored.
		if (shortCutValue.size() == 0) {
			response.removeShortCut(shortKey);
		} else if (shortCutValue.size() == 1) {
			String res[] = shortCutValue.get(0).split("#&#");
			if(res[5].trim().equals(""))
				response.removeShortCut(shortKey);
			else
				response.setShortCut(shortKey, shortCutValue);
		} else
			response.setShortCut(shortKey, shortCutValue);
		response.exportAsCSV(BelriNexActivity.appDataHandler
				.getCurrentDataDir() + "/vocabulary/shortCuts.txt");
	}

	public void updateWords(String currentString) {
		String word_arr[] = currentString.split(" ");
		for (int i = 0; i < word_arr.length; i++) {
			// addWord runs before modifyWord, so a newly learned word exists before its frequency
			// is read and raised.
			addWord(word_arr[i]);
			modifyWord(word_arr[i]);
		}
	}

	public void addHistory(ArrayList<String> history) {
		this.history.addHistory(history);
	}

	public void addHistory(String sentence, String category) {
		this.history.addHistory(sentence, category);
	}

	public Vector<String> getHistory() {
		Vector<String> retVec = new Vector<String>();
		Vector<HistoryObject> recv = history.getHistory();

		// Only the first ten history entries are returned; string concatenation turns a null
		// sentence into "null".
		for (int i = 0; i < recv.size() && i < 10; i++) {
			retVec.add("" + recv.get(i).sentence);
		}
		return retVec;
	}

	public void addQuickResponse(String text, String remember) {
		response.updateQuickResponse(text, remember);
	}

	public Vector<QuickResponseObject> getQuickResponse() {
		return response.getQuickResponse();
	}

	public String getQuickId(Context context, AvazLanguage appLanguage) {
		return templateDict.getQuickId(context, appLanguage);
	}

	public String getCoreWordsId(Context context, AvazLanguage appLanguage) {
		return templateDict.getCoreWordsId(context, appLanguage);
	}

	/**
	 * Builds "name#&#cid" entries ordered from home down to cid. E.g. cid C whose parent B has
	 * parent home H gives C, then B is prepended, the loop stops at H, and the home label with H
	 * is prepended: home#&#H, B#&#..., C#&#....
	 */
	public Vector<String> getPathToHome(String cid) {
		Vector<String> res = new Vector<String>();
		PictureDictionaryObject toto = this.templateDict.getTemplateById(cid);
		String homeScreen = PrefUtils.getHomeScreen(BelriNexActivity.appDataHandler.getAppLanguage(), 
				BelriNexActivity.appDataHandler.getRootDefValue());
		res.clear();
		BelriNexActivity.appDataHandler.getAppContext();
		// If cid is the home screen, the result has one home entry. An unknown cid gives an empty
		// list, and a template without a parent gives the home label paired with its own cid.
		if (cid.equals(homeScreen)) {
			res.add(0, LocalisationUtils.homeString+"#&#"+homeScreen);
		} else if (toto == null) {
		} else if (toto.parent == null) {
			res.add(0, LocalisationUtils.homeString+"#&#"+toto.cid);
		} else {
			res.add(toto.templateName + "#&#" + toto.cid);
			String parent;
			while (true) {
				parent = toto.parent;
				// The walk also stops at root "0", and that stopping id is what the home label is
				// paired with below.
				if (parent.equals(homeScreen)) {
					break;
				} else if (parent.equals("0")) {
					break;
				}
				toto = this.templateDict.getTemplateById(parent);
				res.add(0, toto.templateName+"#&#" + toto.cid);
			}
			res.add(0, LocalisationUtils.homeString+"#&#" + parent);
		}
		return res;
	}

	public List<PictureDictionaryObject> getPathToHomeWithPictures(String cid) {
		List<PictureDictionaryObject> res = new ArrayList<PictureDictionaryObject>();

		// Collects template objects from cid upward, prepending each one. It stops when a lookup
		// returns null or the next ancestor is the home screen, so home is left out, unless cid
		// itself is home.
		PictureDictionaryObject toto = this.templateDict.getTemplateById(cid);
		String homeScreen = PrefUtils.getHomeScreen(BelriNexActivity.appDataHandler.getAppLanguage(), 
				BelriNexActivity.appDataHandler.getRootDefValue());
		res.clear();
		if (toto != null) {
			while (toto != null) {
				res.add(0, toto);
				toto = this.templateDict.getTemplateById(toto.parent);
				if (toto != null) {
					if (toto.cid.equals(homeScreen)) {
						break;
					}
				}
			}
		}
		return res;
	}

	public void setSettings(Context cont) {
		history.setSettings(cont);
	}

	public MorphExceptionDataObject getMorphForms(String word, String speech, boolean
			acceptIrregular) {
		return morph.getMorphForms(word, speech, acceptIrregular);
	}
	
	public MorphExceptionDataObject getMorphForms(String word) {
		return morph.getMorphForms(word);
	}
	
	public void insertOrUpdate(String key, String value, String type) {
		morph.insertOrUpdate(key, value, type);
	}
}
