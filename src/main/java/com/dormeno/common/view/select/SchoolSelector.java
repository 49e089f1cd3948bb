package com.dormeno.common.view.select;

import android.content.Context;

import com.bean.SchoolInfo;
import com.dormeno.common.view.BottomSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选择学校
 */
public class SchoolSelector extends BottomSelector {

    public SchoolSelector(Context context, ArrayList<SchoolInfo> schools, OnBottomSelectorListener onBottomSelectorListener) {
        super(context, names(schools), onBottomSelectorListener);
    }

    private static List<String> names(List<SchoolInfo> schools) {
        List<String> names = new ArrayList<>();
        for (SchoolInfo school : schools) {
            names.add(school.getSchoolName());
        }
        return names;
    }
}
