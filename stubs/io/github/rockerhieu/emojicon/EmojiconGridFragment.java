/*
 * Stand-in for emojicon's EmojiconGridFragment: a grid of emoji (the smileys U+1F600 to U+1F64F); a tap hands
 * the emoji to the activity (or parent fragment) that is an OnEmojiconClickedListener.
 */
package io.github.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<Emojicon> emojicons = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        // Always the same 80 smileys, whatever arguments the fragment was given, unlike the
        // library's fragment, which shows the emoji set passed to it.
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            Emojicon emojicon = Emojicon.fromCodePoint(codePoint);
            emojicons.add(emojicon);
            texts.add(emojicon.getEmoji());
        }
        GridView grid = new GridView(getContext());
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            OnEmojiconClickedListener listener = getParentFragment() instanceof OnEmojiconClickedListener
                    ? (OnEmojiconClickedListener) getParentFragment()
                    : getActivity() instanceof OnEmojiconClickedListener ? (OnEmojiconClickedListener) getActivity() : null;
            if (listener != null) listener.onEmojiconClicked(emojicons.get(position));
        });
        return grid;
    }
}
