/*
 * Binds each role to one item_bottom_selector row, colouring it by whether it is the current role
 * from User and labelling it with its name and school.
 */
package com.dormeno.common.view;

import android.support.annotation.Nullable;

import com.bean.RolesBean;
import com.bean.User;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.common.R;

import java.util.List;

public class RoleSelectorAdapter extends BaseQuickAdapter<RolesBean, BaseViewHolder> {

    public RoleSelectorAdapter(@Nullable List<RolesBean> data) {
        super(R.layout.item_bottom_selector, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RolesBean item) {
        // Matches only when id and school id both equal the current role's; both branches set a
        // colour because recycled rows would keep an earlier colour.
        if(User.getUserBean().getCurRole().getId()==item.getId()&&User.getUserBean().getCurRole().getSchoolId()==item.getSchoolId()){
            baseViewHolder.setTextColor(R.id.bottom_content,mContext.getResources().getColor(R.color.button_e_text));
        }else {
            baseViewHolder.setTextColor(R.id.bottom_content,mContext.getResources().getColor(R.color.color_33));
        }
        // An empty school name shows the plain name; otherwise "Teacher" at "North" becomes
        // "Teacher(North)".
        if(StringUtils.isEmpty(item.getSchoolName())) {
            baseViewHolder.setText(R.id.bottom_content, item.getCname());
        }else {
            baseViewHolder.setText(R.id.bottom_content, item.getCname()+"("+item.getSchoolName()+")");
        }
    }
}
