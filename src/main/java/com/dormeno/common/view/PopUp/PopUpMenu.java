/*
 * Popup listing students by username; the caller supplies the highlighted index and receives the
 * tapped one, both lining up with the students list because the names keep its order.
 */
package com.dormeno.common.view.PopUp;

import android.content.Context;

import com.bean.Students;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换孩子的下拉菜单
 */
public class PopUpMenu extends CommonMenu {

    public PopUpMenu(Context context, List<Students> students, int current, PopUpMenuClickListener popUpMenuClickListener) {
        super(context, names(students), current, popUpMenuClickListener);
    }

    private static List<String> names(List<Students> students) {
        List<String> names = new ArrayList<>();
        for (Students student : students) {
            names.add(student.getUsername());
        }
        return names;
    }
}
