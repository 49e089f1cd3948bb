/*
 * Full-screen image browser: a ViewPager with one page per URL from the Intent, opened at the
 * given position, with a "current/total" text updated on every page change.
 * startImagePagerActivity packs the URL list, the start index and an optional thumbnail size into
 * the Intent. initLocalData unpacks them before creating the adapter, because ImageAdapter reads
 * imgUrls and imageSize. Each page is a new ImageView loaded by Glide, with a thumbnail request at
 * the tapped thumbnail's size when one is known.
 */
package com.dormeno.main.playground;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.main.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看图：从点开的那张开始，左右滑动切换，底部显示第几张
 */
public class ImagePagerActivity extends BaseActivity {

    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_IMAGESIZE = "imagesize";

    private ViewPager viewPager;
    private TextView indicator;
    private List<String> imgUrls;
    private ImageSize imageSize;

    /**
     * @param imageSize 点开的缩略图的大小，大图出来前先按它显示
     */
    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra accepts only that type, while
        // callers may pass any List.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        // Travels as a Serializable extra, which is why ImageSize implements Serializable; null is
        // allowed and just disables the thumbnail.
        intent.putExtra(INTENT_IMAGESIZE, imageSize);
        context.startActivity(intent);
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected boolean isUseBaseStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.image_pager);
        indicator = (TextView) findViewById(R.id.image_pager_indicator);
    }

    @Override
    protected void initLocalData() {
        // Must be set before setAdapter and showIndicator, which both read imgUrls.size().
        imgUrls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        imageSize = (ImageSize) getIntent().getSerializableExtra(INTENT_IMAGESIZE);
        viewPager.setAdapter(new ImageAdapter());
        // Defaults to 0 when the extra is absent.
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        viewPager.setCurrentItem(position);
        // Set directly because onPageSelected fires only when the page changes, so opening on the
        // first image would otherwise leave the indicator blank.
        showIndicator(position);
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    private void showIndicator(int position) {
        // Converts the zero-based index to one-based: position 2 of 5 URLs shows "3/5".
        indicator.setText((position + 1) + "/" + imgUrls.size());
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are not reused: each call creates a fresh ImageView, and destroyItem removes
            // it from the container.
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            String url = imgUrls.get(position);
            DrawableRequestBuilder<String> request = Glide.with(ImagePagerActivity.this)
                    .load(url)
                    .error(R.drawable.image_load_error);
            // A zero width or height, as from a view not yet measured, skips the thumbnail and
            // loads only the full image.
            if (imageSize != null && imageSize.width > 0 && imageSize.height > 0) {
                // 先出缩略图大小的图，大图加载完再替换
                request.thumbnail(Glide.with(ImagePagerActivity.this).load(url).override(imageSize.width, imageSize.height));
            }
            request.into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 点开的缩略图的宽高(px)
     */
    public static class ImageSize implements Serializable {

        /**
         * Private, yet ImageAdapter reads them directly, which Java permits since both classes are
         * nested in ImagePagerActivity.
         */
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
