/*
 * Stand-in for emojicon's EmojiconsFragment, the emoji keyboard: one EmojiconGridFragment page and a backspace
 * key that calls the activity's OnEmojiconBackspaceClickedListener. Put it in a layout with <fragment>.
 */
package io.github.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class EmojiconsFragment extends Fragment {

    private int pageId;

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout keyboard = new LinearLayout(getContext());
        keyboard.setOrientation(LinearLayout.VERTICAL);
        FrameLayout page = new FrameLayout(getContext());
        page.setId(View.generateViewId());
        keyboard.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button backspace = new Button(getContext());
        backspace.setText("⌫");
        // Each tap gives exactly one callback; the library's backspace key also repeats while it
        // is held down.
        backspace.setOnClickListener(v -> {
            if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
            }
        });
        keyboard.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pageId = page.getId();
        return keyboard;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getChildFragmentManager().beginTransaction().replace(pageId, new EmojiconGridFragment()).commitNow();
    }
}
