/*
 * Binds each notice to a list row. The HTML content is rendered as styled text, the creation time
 * is formatted to the minute, and the row gets a read-state image and a type icon picked by the
 * notice kind given at construction.
 */
package com.dormeno.main.home.inform;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;

import com.bean.NoticeRes;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class InformListAdapter extends BaseQuickAdapter<NoticeRes.NoticesBean, BaseViewHolder> {
    /**
     * Notice kinds that match the INFORM_TYPE extra; the activity uses the same values to pick its
     * title and background.
     */
    public static int CLASS_INFORM = 1;
    public static int SCHOOL_INFORM = 2;
    public static int SERVER_INFORM = 3;
    public static int SAFETY_INFORM = 4;
    private int mType = 0;    //每个页面的种类

    public InformListAdapter(@Nullable List<NoticeRes.NoticesBean> data, int type) {
        super(R.layout.item_informlist, data);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeRes.NoticesBean item) {
        Spanned content = Html.fromHtml(item.getContent());
        helper.setText(R.id.informlist_title, item.getTitle());
        helper.setText(R.id.inform_name, item.getPublisherName());
        helper.setText(R.id.informlist_content, content);
        // createTime is treated as epoch milliseconds and shown as year-month-day, hours and
        // minutes, using the device locale.
        helper.setText(R.id.informlist_date, TimeUtils.millis2String(item.getCreateTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));

        if (item.isReaded()) {
            helper.setBackgroundRes(R.id.is_read, R.mipmap.un_reader);
        } else {
            helper.setBackgroundRes(R.id.is_read, R.mipmap.is_reader);
        }
        // Any type other than 1, 2 or 3, including SAFETY_INFORM, gets the safety icon.
        if (mType == SCHOOL_INFORM) {
            helper.setBackgroundRes(R.id.inform_list_icon, R.mipmap.school_inform_icon);
        } else if (mType == SERVER_INFORM) {
            helper.setBackgroundRes(R.id.inform_list_icon, R.mipmap.server_inform_icon);
        } else if (mType == CLASS_INFORM) {
            helper.setBackgroundRes(R.id.inform_list_icon, R.mipmap.class_inform_icon);
        } else {
            helper.setBackgroundRes(R.id.inform_list_icon, R.mipmap.safety_inform_icon);
        }
    }

}
