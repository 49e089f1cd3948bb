package com.dormeno.common.view.select;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bean.LessonBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dormeno.common.R;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.view.BottomSelectorAdapter;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选页：IS 为 0 选班级，为 1 选第 SINGLE_SELECTOR_INDEX 个班级的课程；以 1101 返回所选序号 SINGLE_DATA
 */
public class SelectActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_select;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.select_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));
    }

    @Override
    protected void initLocalData() {
        ArrayList<LessonBean> lessons = (ArrayList<LessonBean>) getIntent().getSerializableExtra("SINGLE_SELECTOR");
        List<String> names = new ArrayList<>();
        if (getIntent().getIntExtra("IS", 0) == 0) {
            setTitle("选择班级");
            for (LessonBean lesson : lessons) {
                names.add(lesson.getGradeName() + lesson.getClassName());
            }
        } else {
            setTitle("选择课程");
            for (LessonBean.LessonsBean subject : lessons.get(getIntent().getIntExtra("SINGLE_SELECTOR_INDEX", 0)).getLessons()) {
                names.add(subject.getSubjectName());
            }
        }
        BottomSelectorAdapter selectAdapter = new BottomSelectorAdapter(names);
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                setResult(1101, new Intent().putExtra("SINGLE_DATA", position));
                finish();
            }
        });
        recyclerView.setAdapter(selectAdapter);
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
