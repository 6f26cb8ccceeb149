package com.belrinex.autism.en.avaz.dashboard.sentences;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.belrinex.autism.en.avaz.dashboard.utils.Screen;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.screens.Picture.SentenceWrapper;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "show path" content of practice: for each word still to model, from the current one on,
 * the chain of pictures to tap from home to reach it. Words with no path from the current home
 * are left out.
 */
public class ShowPath {

    private View view;
    private Point point;

    public ShowPath(Context context, SentenceWrapper sentence, int currentWordIndex) {
        List<String> words = new ArrayList<>();
        List<List<PictureDictionaryObject>> paths = new ArrayList<>();

        List<String> sentenceWords = sentence.getWords();
        for (int i = Math.max(currentWordIndex, 0); i < sentenceWords.size(); i++) {
            String word = sentenceWords.get(i);
            String key = DictionaryInterface.getInstance().templateDict.getShortestPathElementID(word.toLowerCase());
            if (key != null) {
                words.add(word);
                paths.add(DictionaryInterface.getInstance().getPathToHomeWithPictures(key));
            }
        }

        ListView listView = (ListView) LayoutInflater.from(context).inflate(R.layout.show_path, null, false);
        ShowPathAdapter adapter = new ShowPathAdapter(context, words, paths);
        listView.setAdapter(adapter);
        view = listView;

        point = measure(context, listView, adapter);
    }

    public View getView() {
        return view;
    }

    /**
     * The size the content needs, at most 90% of the usable screen width and 60% of its height
     * (the list scrolls beyond that).
     */
    public Point getPoint() {
        return point;
    }

    private Point measure(Context context, ListView listView, ShowPathAdapter adapter) {
        Point screen = Screen.getAppUsableScreenSize(context);
        int maxWidth = (int) (screen.x * 0.9);
        int maxHeight = (int) (screen.y * 0.6);

        int width = 0;
        int height = listView.getPaddingTop() + listView.getPaddingBottom();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, heightSpec);
            width = Math.max(width, row.getMeasuredWidth());
            height += row.getMeasuredHeight();
            if (i > 0)
                height += listView.getDividerHeight();
        }
        width += listView.getPaddingLeft() + listView.getPaddingRight();

        return new Point(Math.min(width, maxWidth), Math.min(height, maxHeight));
    }
}
