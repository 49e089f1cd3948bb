/*
 * Base for post-list RecyclerView adapters that holds the posts in datas; setDatas keeps the given
 * list itself, not a copy, and triggers no refresh, leaving notification to the caller.
 */
package com.dormeno.main.playground.adapter;

import android.support.v7.widget.RecyclerView;

import com.bean.CirclePostsRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表的 Adapter 基类：持有列表数据
 */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<CirclePostsRes.ContentsBean> datas = new ArrayList<>();

    public List<CirclePostsRes.ContentsBean> getDatas() {
        return datas;
    }

    public void setDatas(List<CirclePostsRes.ContentsBean> datas) {
        this.datas = datas;
    }
}
