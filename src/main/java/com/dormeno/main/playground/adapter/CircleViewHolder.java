/*
 * Abstract holder for a circle post row: it looks up the views every post layout shares and lets a
 * subclass inflate its own content into a ViewStub. The like state lives in the views themselves.
 * setGoodUpLight shows one of two like icons and writes a count, and getGoodUpLight reads which
 * icon is visible.
 */
package com.dormeno.main.playground.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.CirclePostsRes;
import com.dormeno.main.R;
import com.dormeno.main.playground.view.ExpandTextView;
import com.dormeno.main.playground.view.PraiseListView;

public abstract class CircleViewHolder extends RecyclerView.ViewHolder {
    /**
     * 多状态的情况下用来区别不同的viewType
     */

    public static final int TYPE_IMAGE = 2;
    /**
     * Set before initSubView runs, so subclasses and the adapter's switch can branch on it.
     */
    public int viewType;
    /*头像*/
    public ImageView headIv;
    /*姓名*/
    public TextView nameTv;
    /*身份*/
    public TextView classTv;
    /*点赞数量*/
    public TextView liskTV;
    /*点赞和评论的分界线*/
    public View digLine;
    /*文字展开*/
    public ExpandTextView contentTv;
    /*时间*/
    public TextView timeTv;
    /*点赞*/
    public View goodUp;
    public View moreMenu;
    /*分享*/
    public View circleShare;
    /*点赞按钮*/
    private View mGoodUpNormal;
    /*取消点赞按钮*/
    private View mGoodUppraised;
    /*点赞列表*/
    public PraiseListView praiseListView;
    /*评论列表*/
    public LinearLayout digCommentBody;


    public CircleViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.viewStub);
        // initSubView runs inside this constructor, before the shared views below are looked up
        // and before a subclass's own field initializers have run, so all of those fields are
        // still null while it runs.
        initSubView(viewType, viewStub);
        headIv = (ImageView) itemView.findViewById(R.id.headIv);
        nameTv = (TextView) itemView.findViewById(R.id.nameTv);
        classTv = (TextView) itemView.findViewById(R.id.classTv);
        liskTV = (TextView) itemView.findViewById(R.id.liskTV);
        digLine = itemView.findViewById(R.id.lin_dig);
        contentTv = (ExpandTextView) itemView.findViewById(R.id.contentTv);
        timeTv = (TextView) itemView.findViewById(R.id.timeTv);
        goodUp = itemView.findViewById(R.id.btn_good_up);
        moreMenu = itemView.findViewById(R.id.circle_more_menu);
        circleShare = itemView.findViewById(R.id.circle_share);
        mGoodUpNormal = itemView.findViewById(R.id.good_up_normal);
        mGoodUppraised = itemView.findViewById(R.id.good_up_praised);
        praiseListView = (PraiseListView) itemView.findViewById(R.id.praiseListView);
        digCommentBody = (LinearLayout) itemView.findViewById(R.id.digCommentBody);

    }

    public abstract void initSubView(int viewType, ViewStub viewStub);

    /**
     * With b true it shows the praised icon and writes the list size plus one, so 3 likes show 4.
     * With b false it shows the normal icon and writes the size minus one when the size is above
     * 1, else 0, so 3 show 2 and 1 shows 0. A null like list changes neither the icon nor the
     * count.
     */
    public void setGoodUpLight(boolean b, CirclePostsRes.ContentsBean circleItem) {
        if (circleItem.getLikeList() != null) {
            if (b) {
                mGoodUpNormal.setVisibility(View.GONE);
                mGoodUppraised.setVisibility(View.VISIBLE);
                liskTV.setText("" + (circleItem.getLikeList().size() + 1));
            } else {
                mGoodUppraised.setVisibility(View.GONE);
                mGoodUpNormal.setVisibility(View.VISIBLE);
                if (circleItem.getLikeList().size() > 1) {
                    liskTV.setText("" + (circleItem.getLikeList().size() - 1));
                } else {
                    liskTV.setText("0");
                }
            }
        }
    }

    /**
     * The visible praised icon is the only record of the liked state; the adapter's goodUp reads
     * it to decide which way to toggle.
     */
    public boolean getGoodUpLight() {
        return mGoodUppraised.getVisibility() == View.VISIBLE;
    }

}
