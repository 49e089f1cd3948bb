/*
 * Shows a full-screen popup with a title, a vertical list of strings and a cancel control, and
 * reports which row the user picked. The constructor stores the context, strings and listener,
 * then init wires the views from layout_bottom_selector. A row tap dismisses the popup and passes
 * the row position to OnBottomSelectorListener, while cancel only dismisses. The title keeps its
 * layout state until setTitle or showTitle changes it.
 */
package com.dormeno.common.view;

import android.app.ActionBar;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dormeno.common.R;
import com.dormeno.common.utils.Click;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class BottomSelector extends BasePopupWindow {

    private Context mContext;
    private TextView titleTV;
    private List<String> mContents;
    private OnBottomSelectorListener mOnBottomSelectorListener;

    public BottomSelector(Context context, List<String> contents, OnBottomSelectorListener onBottomSelectorListener) {
        // Both sizes are MATCH_PARENT, so the popup window covers the whole screen rather than
        // only the list area.
        super(context, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        this.mContext = context;
        this.mContents = contents;
        this.mOnBottomSelectorListener = onBottomSelectorListener;
        // Called last because init reads mContext and mContents, which must already be assigned.
        init();
    }

    private void init() {
        titleTV = (TextView) findViewById(R.id.bottom_title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.bottom_recycleV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));
        BottomSelectorAdapter bottomSelectorAdapter = new BottomSelectorAdapter(mContents);
        // The adapter reports taps with the row position, which lines up with the index into
        // mContents.
        bottomSelectorAdapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(bottomSelectorAdapter);
        findViewById(R.id.bottom_cancel).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
    }

    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // With no listener, a row tap neither dismisses nor reports anything; with one, the
            // popup closes first and then the listener gets the position, e.g. tapping the third
            // string gives 2.
            if (mOnBottomSelectorListener != null) {
                dismiss();
                mOnBottomSelectorListener.onSelect(i);
            }
        }
    };

    public void setTitle(String title) {
        // Does nothing if the layout had no bottom_title view; otherwise it also makes the title
        // visible.
        if (titleTV != null) {
            showTitle(true);
            titleTV.setText(title);
        }
    }

    public void showTitle(boolean isShow) {

        titleTV.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.layout_bottom_selector);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public void showPopupWindow(View anchorView) {
        setOffsetX(0);
        setOffsetY(0);
        super.showPopupWindow(anchorView);
    }

    public interface OnBottomSelectorListener {
        void onSelect(int position);
    }
}
