/*
 * Binds each fence to an item_fence_list row: its name, its creation time formatted by
 * TimeUtils.millis2String, a radius label and an alarm type label.
 */
package com.dormeno.main.home.guard;

import android.support.annotation.Nullable;

import com.bean.GetFenceRes;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.util.List;

public class FenceListAdapter extends BaseQuickAdapter<GetFenceRes.FencesBean, BaseViewHolder> {


    public FenceListAdapter(@Nullable List<GetFenceRes.FencesBean> data) {
        super(R.layout.item_fence_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetFenceRes.FencesBean item) {
        helper.setText(R.id.fence_name,item.getFenceName());
        helper.setText(R.id.fence_time, TimeUtils.millis2String(item.getCreateTime()));
        //围栏半径
        String bRegion = item.getBRegion();
        // The radius is the text after the first ';' in bRegion, e.g. "a;300" shows 围栏半径/300m;
        // without a ';' the label is blank.
        if(bRegion.contains(";")){
            String RadiusStr=bRegion.substring(bRegion.indexOf(";")+1);
            helper.setText(R.id.fence_radius,"围栏半径/"+RadiusStr+"m");
        }else {
            helper.setText(R.id.fence_radius,"");
        }
        //警报类型
        String alarm_type="";
        // 0 means entering, 1 leaving and 2 both; any other value leaves the label empty, giving
        // just 报警类型/.
        switch (item.getAlarmType()){
            case 0:
                alarm_type="进围栏报警";
                break;
            case 1:
               alarm_type="出围栏报警";
                break;
            case 2:
                alarm_type="进出围栏报警";
                break;
            default:
                break;
        }
        helper.setText(R.id.alarm_type,"报警类型/"+alarm_type);
    }
}
