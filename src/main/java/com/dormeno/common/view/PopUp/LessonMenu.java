/*
 * Popup for choosing among lessons; each row shows the grade name directly followed by the class
 * name, and current is used as given for the highlighted row.
 */
package com.dormeno.common.view.PopUp;

import android.content.Context;

import com.bean.LessonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换班级的下拉菜单（老师）
 */
public class LessonMenu extends CommonMenu {

    public LessonMenu(Context context, List<LessonBean> lessons, int current, PopUpMenuClickListener popUpMenuClickListener) {
        super(context, names(lessons), current, popUpMenuClickListener);
    }

    private static List<String> names(List<LessonBean> lessons) {
        List<String> names = new ArrayList<>();
        for (LessonBean lesson : lessons) {
            // No separator is inserted between the two names.
            names.add(lesson.getGradeName() + lesson.getClassName());
        }
        return names;
    }
}
