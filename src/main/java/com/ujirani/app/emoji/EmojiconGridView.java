package com.ujirani.app.emoji;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ujirani.app.emoji.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of emoji; tapping one hands it to the listener.
 */
public class EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    public EmojiconGridView(Context context, final Emojicon[] emojicons, final OnEmojiconClickedListener listener) {
        super(context);
        setNumColumns(7);
        List<String> texts = new ArrayList<>();
        for (Emojicon emojicon : emojicons) {
            texts.add(emojicon.getEmoji());
        }
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, texts));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onEmojiconClicked(emojicons[position]);
            }
        });
    }
}
