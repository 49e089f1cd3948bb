/*
 * Renders one row per Homework day group, and each row holds a nested vertical list of that day's
 * HomeworkBean items. A tap on a nested item passes that bean to the OnItemClick callback given to
 * the constructor.
 */
package com.dormeno.main.home.classwork;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bean.Homework;
import com.bean.HomeworkBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.main.R;

import java.util.List;

public class ClassWorkAdapter extends BaseQuickAdapter<Homework, BaseViewHolder> {

    private OnItemClick mOnItemClick;
    /**
     * Holds only the nested adapter built most recently; each bind replaces it.
     */
    private ClassWorkListAdapter classWorkListAdapter;

    public ClassWorkAdapter(@Nullable List<Homework> data,OnItemClick onItemClick) {
        super(R.layout.adapter_classwork_list, data);
        mOnItemClick = onItemClick;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Homework homework) {

        RecyclerView recyclerView = baseViewHolder.getView(R.id.classwork_list);
        // convert runs on every bind, including for recycled rows, so the nested list is rebuilt
        // each time.
        initList(recyclerView, homework.getHomework());

    }

    private void initList(RecyclerView recyclerView,  List<HomeworkBean> homework) {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));

        classWorkListAdapter = new ClassWorkListAdapter(homework);
        recyclerView.setAdapter(classWorkListAdapter);
        classWorkListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The callback may be null; i indexes the day's list captured for this row.
                if(mOnItemClick!=null)
                    mOnItemClick.onClick(homework.get(i));
            }
        });
    }

    public  interface OnItemClick{
        void onClick(HomeworkBean homeworkBean);
    }
}
