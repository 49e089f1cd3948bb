/*
 * Binds each order to an item_my_order row, formatting its timestamps as yyyy-MM-dd dates in the
 * default locale.
 */
package com.dormeno.main.mine.buy;

import android.support.annotation.Nullable;

import com.bean.OrderInfoRes;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyOrderAdapter extends BaseQuickAdapter<OrderInfoRes.OrdersBean,BaseViewHolder> {
    public MyOrderAdapter(@Nullable List<OrderInfoRes.OrdersBean> data) {
        super(R.layout.item_my_order, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderInfoRes.OrdersBean bean) {
        SimpleDateFormat startformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String startTime = TimeUtils.millis2String(bean.getPayTime(), startformat);
        // The view ids do not match what they show: query_child_class gets the service period,
        // start and end dates joined by a separator.
        baseViewHolder.setText(R.id.query_child_class, TimeUtils.millis2String(bean.getServiceStartDt(), startformat)
                +"至"+TimeUtils.millis2String(bean.getServiceEndDt(), startformat));
        // A pay time that formats as 1970-01-01, as zero millis does in UTC, is shown as a
        // placeholder instead of that date.
        baseViewHolder.setText(R.id.query_child_id,"1970-01-01".equals(startTime)?"暂无":startTime);
        baseViewHolder.setText(R.id.query_child_name, bean.getAssociatedId());
        baseViewHolder.setText(R.id.query_child_school,bean.getParaTime());
        // The payment method label is fixed text, not read from the order.
        baseViewHolder.setText(R.id.query_child_gps,"支付宝");
        baseViewHolder.setText(R.id.query_child_concern, bean.getOrderNo());
        // Only payStatus 2 counts as paid; any other value shows the unpaid label.
        baseViewHolder.setText(R.id.pay_type, bean.getPayStatus()==2?"已支付":"未支付");
        baseViewHolder.setText(R.id.pay_money, bean.getPayAmount()+"元");
    }
}
