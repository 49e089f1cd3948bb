package com.dormeno.common.view.select;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bean.SchoolInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.common.R;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;

import java.util.ArrayList;

/**
 * 选择学校：SCHOOL_SINGLE_SELECTOR 列出学校，第 SCHOOL_SINGLE_SELECTOR_INDEX 个为当前所选（高亮）；以 1101 返回所选序号 SINGLE_DATA
 */
public class CommonSelectActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_select;
    }

    @Override
    protected void initView() {
        setTitle("选择学校");
        recyclerView = (RecyclerView) findViewById(R.id.select_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));
    }

    @Override
    protected void initLocalData() {
        ArrayList<SchoolInfo> schools = (ArrayList<SchoolInfo>) getIntent().getSerializableExtra("SCHOOL_SINGLE_SELECTOR");
        final int current = getIntent().getIntExtra("SCHOOL_SINGLE_SELECTOR_INDEX", -1);
        SchoolSelectorAdapter schoolAdapter = new SchoolSelectorAdapter(schools) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, SchoolInfo item) {
                super.convert(baseViewHolder, item);
                int color = baseViewHolder.getLayoutPosition() == current ? R.color.colorPrimary : R.color.color_33;
                baseViewHolder.setTextColor(R.id.bottom_content, getResources().getColor(color));
            }
        };
        schoolAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                setResult(1101, new Intent().putExtra("SINGLE_DATA", position));
                finish();
            }
        });
        recyclerView.setAdapter(schoolAdapter);
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
    }
}
