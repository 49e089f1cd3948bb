/*
 * Popup listing schools by name, where the highlighted row is found by matching the name rather
 * than taken as an index.
 */
package com.dormeno.common.view.PopUp;

import android.content.Context;

import com.bean.SchoolInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换学校的下拉菜单，当前学校按名字高亮
 */
public class SchoolMenu extends CommonMenu {

    public SchoolMenu(Context context, ArrayList<SchoolInfo> schools, String current, PopUpMenuClickListener popUpMenuClickListener) {
        // The name list is built twice; indexOf takes the first school with that name, or gives -1
        // so that nothing is highlighted.
        super(context, names(schools), names(schools).indexOf(current), popUpMenuClickListener);
    }

    private static List<String> names(List<SchoolInfo> schools) {
        List<String> names = new ArrayList<>();
        for (SchoolInfo school : schools) {
            names.add(school.getSchoolName());
        }
        return names;
    }
}
