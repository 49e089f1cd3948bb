/*
 * A full-screen popup that lists strings in a vertical RecyclerView with one-pixel dividers. The
 * row whose position equals the current index is tinted colorPrimary and the others color_33.
 * Tapping a row dismisses the popup and then passes the row position to the listener, if one was
 * given. Subclasses turn their own lists into strings and a current index before calling the
 * protected constructor.
 */
package com.dormeno.common.view.PopUp;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.common.R;
import com.dormeno.common.view.BottomSelectorAdapter;
import com.dormeno.common.view.DivItemDecoration;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 下拉菜单：在标题栏下列出各项，当前项高亮，点选后关闭并回调序号（PopUpMenu、LessonMenu、SchoolMenu 由它而来）
 */
public class CommonMenu extends BasePopupWindow {

    private Context mContext;
    private int mCurrent;
    private PopUpMenuClickListener mPopUpMenuClickListener;

    public CommonMenu(Context context, ArrayList<String> items, String current, PopUpMenuClickListener popUpMenuClickListener) {
        // indexOf gives the first equal item's position, or -1 when current is not in the list,
        // which matches no row, so nothing is highlighted.
        this(context, items, items.indexOf(current), popUpMenuClickListener);
    }

    protected CommonMenu(Context context, List<String> items, int current, PopUpMenuClickListener popUpMenuClickListener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mContext = context;
        // Fields are set before init because the adapter's convert reads mCurrent and mContext.
        this.mCurrent = current;
        this.mPopUpMenuClickListener = popUpMenuClickListener;
        init(items);
    }

    private void init(List<String> items) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.menu_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Height 0 with lastLine true draws a one-pixel line under every row, the last one
        // included.
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));
        BottomSelectorAdapter menuAdapter = new BottomSelectorAdapter(items) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String item) {
                // The base convert runs first, so the row's text is bound before its color is
                // overridden.
                super.convert(baseViewHolder, item);
                // With current 2, only the third row is colorPrimary.
                int color = baseViewHolder.getLayoutPosition() == mCurrent ? R.color.colorPrimary : R.color.color_33;
                baseViewHolder.setTextColor(R.id.bottom_content, mContext.getResources().getColor(color));
            }
        };
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The popup is dismissed before the callback runs, so the listener sees it already
                // closed.
                dismiss();
                if (mPopUpMenuClickListener != null) {
                    // position is the adapter index, in the same order as the items list passed
                    // in.
                    mPopUpMenuClickListener.onClick(position);
                }
            }
        });
        recyclerView.setAdapter(menuAdapter);
    }

    @Override
    protected Animation initShowAnimation() {
        // Returning null plays no show animation.
        return null;
    }

    @Override
    public View getClickToDismissView() {
        // Returning the whole popup view makes a tap anywhere on it, not just on a row, close the
        // menu.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_menu);
    }

    @Override
    public View initAnimaView() {
        // The list is the view the popup library animates.
        return findViewById(R.id.menu_recycler);
    }

    public interface PopUpMenuClickListener {
        void onClick(int position);
    }
}
