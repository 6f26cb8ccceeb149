/*
 * Static text helpers. splitSentence cuts a sentence into pieces around known tag phrases.
 * getWordsFromResult turns those pieces into CustomWord objects carrying the template looked up
 * for each piece's tag, and underLineSentence joins the words back into one string with each
 * template name underlined. splitAndIcludeSplitter is the shared splitter, used both to cut the
 * sentence and to rank tags by length. The rest are standalone checks: case-insensitive word-start
 * tests, a blank-skipping JSON reader and a dotted version comparison.
 */
package com.belrinex.autism.en.avaz.utility;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.belrinex.autism.en.avaz.dashboard.sentences.CustomWord;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class StringUtils {


    public static List<StringResult> splitSentence(String sentence, List<String> tagNames) {

        List<StringResult> resultList = new ArrayList<>();
        resultList.add(new StringResult(sentence, "", false));

        sortUsingWordsLength(tagNames);

        for (int i = 0; i < tagNames.size(); i++) {
            String tagName = tagNames.get(i).trim();

            // Tag text goes into the regex quoted. The match takes one non-word character, or the
            // text edge, on each side.
            Pattern p = Pattern.compile("(^|\\W)(?i)" + Pattern.quote(tagName) + "($|\\W)");    // the pattern to search for
            int index;
            for (index = 0; index < resultList.size(); index++) {
                StringResult stringResult = resultList.get(index);
                if (!stringResult.isMatch()) {
                    // now create a matcher for the input string
                    Matcher m = p.matcher(stringResult.getActualWord());
                    if (m.find()) {
                        break;
                    }
                }
            }
            if (index != resultList.size()) {
                StringResult result = resultList.get(index);
                List<StringResult> strings = new ArrayList<>();
                String temp = p.pattern();

                // Splitting on the full pattern keeps the boundary characters inside the matched
                // piece, which is why the test below trims before comparing.
                ArrayList<String> result1 = splitAndIcludeSplitter(result.getActualWord(), temp);

                for (int k = 0; k < result1.size(); k++) {
                    String splittedwords = result1.get(k);
                    // A tag bounded by punctuation, such as " dog," for tag "dog", fails this
                    // equality and stays unmatched here; the prefix pass below can still map it.
                    if (splittedwords.trim().toLowerCase().equals(tagName.trim().toLowerCase())) {
                        strings.add(new StringResult(splittedwords, tagName, true));
                    } else {
                        strings.add(new StringResult(splittedwords, "", false));
                    }
                }
                resultList.remove(index);
                resultList.addAll(index, strings);
            }
        }

        // Second pass: the whole trimmed piece is tested, so only a tag at its very start counts.
        // For example, "dogs now" maps to "dog" but "my dogs" does not.
        for (int i = 0; i < tagNames.size(); i++) {
            String tagName = tagNames.get(i).trim();
            for (int index = 0; index < resultList.size(); index++) {
                StringResult stringResult = resultList.get(index);
                if (!stringResult.isMatch() && stringResult.getActualWord().trim().toLowerCase().startsWith(tagName.trim().toLowerCase())) {
                    stringResult.setMappedTagname(tagName);
                    stringResult.setPerfectMatch(true);
                }
            }
        }


        return resultList;
    }

    /**
     * Yields one CustomWord per piece, in the same order, each holding what the current home's
     * template dictionary returns for the piece's mapped tag; unmatched pieces pass an empty tag
     * name.
     */
    public static List<CustomWord> getWordsFromResult(List<StringResult> stringResults) {
        List<CustomWord> wordModel = new ArrayList<>();
        for (int i = 0; i < stringResults.size(); i++) {
            StringResult stringResult = stringResults.get(i);
            PictureDictionaryObject pdo = DictionaryInterface
                    .getInstance()
                    .templateDict
                    .getTemplateFromCurrentHome(stringResult.getMappedTagname());
            CustomWord customWord = new CustomWord(stringResult.getActualWord(), true, pdo);
            customWord.setPresentInSentence(true);
            wordModel.add(customWord);
        }

        return wordModel;
    }

    /**
     * Concatenates the words in order. For a word with a template, the first case-insensitive
     * occurrence of the trimmed template name is underlined, and also coloured when highlight is
     * set. For example, " hot dog " with template "hot dog" spans 1 to 8.
     */
    public static SpannableStringBuilder underLineSentence(List<CustomWord> wordList, boolean highlight) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        for (CustomWord wm : wordList) {
            SpannableStringBuilder sb = new SpannableStringBuilder(wm.getWord());
            if (wm.getPdo() != null) {
                UnderlineSpan cs = new UnderlineSpan();
                // start and end of creating span
                int start = wm.getWord().toLowerCase().indexOf(wm.getPdo().templateName.trim().toLowerCase());
                int end = start + wm.getPdo().templateName.trim().length();
                if (highlight) {
                    sb.setSpan(new ForegroundColorSpan(Color.parseColor("#052E36")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                sb.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.append(sb);

            } else {
                builder.append(wm.getWord());
            }
        }

        return builder;
    }

    //here sort the words list using the word length.
    private static void sortUsingWordsLength(List<String> words) {
        // Counts words plus separators, so "hot dog" (3) sorts before "cat" (1).
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return splitAndIcludeSplitter(o2, "\\W").size() - splitAndIcludeSplitter(o1, "\\W").size();
            }
        });
    }

    /**
     * Returns the text between matches and each match itself, in order, skipping empty gaps. For
     * example, "hot dog" with "\W" gives "hot", " ", "dog". Text with no match comes back as one
     * element, and an empty string as an empty list.
     */
    public static ArrayList<String> splitAndIcludeSplitter(final String string, final String splitter) {
        final ArrayList<String> result = new ArrayList<String>();
        final Pattern p = Pattern.compile(splitter);
        final Matcher m = p.matcher(string);
        int lastMatchPosition = 0;
        String remaining = string;
        while (m.find()) {
            if (lastMatchPosition < m.start()) {
                result.add(string.substring(lastMatchPosition, m.start()));
            }


            result.add(m.group());

            remaining = string.substring(m.end());
            lastMatchPosition = m.end();
        }

        if (!remaining.equals("")) {
            result.add(remaining);
        }
        return result;
    }

    /**
     * Case-insensitive search from start that accepts its first hit only when it begins a word; a
     * hit preceded by a letter gives -1 rather than a later hit. For example, ("scat cat", "cat",
     * 0) finds 1 after 's' and returns -1, while start 2 returns 5.
     */
    public static int indexOf(String source, String compareWord, int start) {
        String templateWord = compareWord.toLowerCase();
        String original = source.toLowerCase();
        int i = original.indexOf(templateWord, start);
        if (i == 0) {
            return i;
        }
        if (i != -1) {
            if (Character.isAlphabetic(original.charAt(i - 1))) {
                i = -1;
            }
        }
        return i;
    }

    public static boolean isFound(String source, String word) {
        return source.toLowerCase().startsWith(word.toLowerCase());
    }


    /**
     * Applies the same word-start rule as indexOf, but only to the first occurrence, so "scat cat"
     * does not contain "cat".
     */
    public static boolean contains(String source, String compareWord) {
        boolean value = false;
        String tagName = compareWord.toLowerCase();
        String message = source.toLowerCase();
        if (message.contains(tagName)) {
            int i = message.indexOf(tagName);
            if (i == 0 || !Character.isAlphabetic(message.charAt(i - 1))) {
                value = true;
            }
        }
        return value;
    }


    /**
     * Keeps each non-blank entry untrimmed and drops whitespace-only ones; a JSONException ends
     * the loop with the words read so far.
     */
    public static List<String> getWordsFromJSON(JSONArray phrases_array) {
        List<String> words = new ArrayList<>();

        try {
            for (int i = 0; i < phrases_array.length(); i++) {
                if (!phrases_array.getString(i).trim().equals("")) {
                    words.add(phrases_array.getString(i));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return words;
    }

    /**
     * Returns true when current is lower than min, comparing dot-separated parts as integers from
     * the left. For example, "1.2" against "1.10" differs at index 1, where 10 > 2 gives true.
     * Equal versions give false.
     */
    public static boolean compareVersions(String current, String min) {
        String[] thisParts = current.split("\\.");
        String[] thatParts = min.split("\\.");
        int i;
        for (i = 0; i < thisParts.length; i++) {
            if (i < thatParts.length &&
                    thisParts[i].equals(thatParts[i])) {
                continue;
            }
            break;
        }
        // At this point, we have the first element that differs
        if (i < thisParts.length && i < thatParts.length) {
            // Only the first differing part decides; a non-numeric part makes Integer.valueOf
            // throw NumberFormatException.
            if (Integer.signum(Integer.valueOf(thatParts[i]).compareTo(Integer.valueOf(thisParts[i]))) > 0) {
                return true;
            }
        } else {
            // Reached when one version is a prefix of the other. "1.2" against "1.2.1" is true
            // because min has more parts.
            if (Integer.signum(thatParts.length - thisParts.length) > 0) {
                return true;
            }
        }
        return false;
    }
}
