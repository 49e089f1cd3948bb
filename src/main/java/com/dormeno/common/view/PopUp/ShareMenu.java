/*
 * A full-screen popup that shows a link with two buttons. Share dismisses the popup and hands the
 * link as plain text to the system chooser; cancel only dismisses. Both click handlers are wrapped
 * in Click before being set.
 */
package com.dormeno.common.view.PopUp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dormeno.common.R;
import com.dormeno.common.utils.Click;

import razerdp.basepopup.BasePopupWindow;

/**
 * 分享弹窗：显示分享链接，“分享”交给系统分享面板
 */
public class ShareMenu extends BasePopupWindow {

    private Context mContext;
    private String mUrl;

    public ShareMenu(Context context, String url) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mContext = context;
        this.mUrl = url;
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.share_url)).setText(mUrl);
        findViewById(R.id.share_send).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // ACTION_SEND with type text/plain and the link in EXTRA_TEXT lets any app that
                // accepts plain text appear in the chooser, which is titled from common_share_to.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, mUrl);
                mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.common_share_to)));
            }
        }));
        findViewById(R.id.share_cancel).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
    }

    @Override
    protected Animation initShowAnimation() {
        // Returning null plays no show animation.
        return null;
    }

    @Override
    public View getClickToDismissView() {
        // As in CommonMenu, a tap anywhere on the popup view closes it.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_share);
    }

    @Override
    public View initAnimaView() {
        // share_group is the view the popup library animates.
        return findViewById(R.id.share_group);
    }
}
