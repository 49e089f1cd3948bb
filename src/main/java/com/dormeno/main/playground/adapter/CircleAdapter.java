/*
 * Binds circle posts to a RecyclerView list in which every row uses one layout and one
 * image-holder type. Each bind fills a row from the ContentsBean at that index in datas: the
 * author's avatar and name, a role label, the time, the like count, expandable text and a photo
 * grid. It also wires the menu, share and like buttons. Menu and share taps go straight to the
 * CirclePresenter given through setCirclePresenter, so it must be set before those are tapped.
 * Like taps flip the holder's icon first and then ask the presenter to add or remove the like.
 */
package com.dormeno.main.playground.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bean.CirclePostsRes;
import com.bean.PhotosBean;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.StringUtli;
import com.dormeno.main.R;
import com.dormeno.main.playground.ImagePagerActivity;
import com.dormeno.main.playground.mvp.presenter.CirclePresenter;
import com.dormeno.main.playground.view.ExpandTextView;
import com.dormeno.main.playground.view.MultiImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends BaseRecycleViewAdapter {
    private Context context;
    /**
     * Receives menu, share and like actions; it stays null until setCirclePresenter is called, and
     * while it is null goodUp does nothing.
     */
    private CirclePresenter presenter;

    public void setCirclePresenter(CirclePresenter circlePresenter) {
        this.presenter = circlePresenter;
    }

    public CircleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_IMAGE, so onCreateViewHolder ignores viewType and always
        // builds an ImageViewHolder.
        return CircleViewHolder.TYPE_IMAGE;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final CircleViewHolder holder = (CircleViewHolder) viewHolder;
        // The item comes from the inherited datas list, the same list whose size getItemCount
        // returns.
        final CirclePostsRes.ContentsBean circleItem = datas.get(position);
        CirclePostsRes.ContentsBean.AuthorInfoBean authorInfo = circleItem.getAuthorInfo();
        String content = circleItem.getContent();
        String createTime = StringUtli.getFriendlyTimeSpanByNow(circleItem.getCreateTime());
        // Sets the like icon from isSelfLike; the count text this call writes is replaced further
        // down by the plain list size.
        holder.setGoodUpLight(circleItem.isSelfLike(), circleItem);
        holder.moreMenu.setVisibility(circleItem.isSelf() ? View.VISIBLE : View.GONE);
        if (authorInfo != null) {
            // An empty or null URL becomes an empty string, and the default head image serves as
            // both the placeholder and the error image.
            Glide.with(context).load(StringUtils.isEmpty(authorInfo.getPhotoUrl()) ? "" : authorInfo.getPhotoUrl()).
                    placeholder(R.mipmap.guard_right_head).error(R.mipmap.guard_right_head)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(holder.headIv);
            holder.nameTv.setText(authorInfo.getUsername());

        } else {
            // Clearing the pending Glide request on this recycled view keeps a load started for an
            // earlier item from replacing the default head.
            Glide.clear(holder.headIv);
            holder.headIv.setImageResource(R.mipmap.guard_right_head);
            holder.nameTv.setText("");
        }

        holder.headIv.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }));

        // For roleId 5 with student info, the label is the student's name, then 的, then the
        // relation, falling back to 家长 when the relation is empty; for example, name A with an
        // empty relation gives A的家长. Every other item is labelled 老师.
        if (circleItem.getRoleId() == 5 && circleItem.getStudentInfo() != null) {
            holder.classTv.setText(circleItem.getStudentInfo().getUsername() + "的" + (StringUtils.isEmpty(circleItem.getStudentInfo().getRelation()) ? "家长" : circleItem.getStudentInfo().getRelation()));
        } else {
            holder.classTv.setText("老师");
        }
        holder.timeTv.setText(createTime);
        // Three likes show 3; a null or empty like list shows 0.
        if (circleItem.getLikeList() != null && circleItem.getLikeList().size() >= 1) {
            holder.liskTV.setText("" + circleItem.getLikeList().size());
        } else {
            holder.liskTV.setText("0");
        }


        // The expand state is stored on the item and written back by the listener, so a recycled
        // row shows the same post expanded or collapsed as it was left.
        if (!TextUtils.isEmpty(content)) {
            holder.contentTv.setExpand(circleItem.isExpand());
            holder.contentTv.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                @Override
                public void statusChange(boolean isExpand) {
                    circleItem.setExpand(isExpand);
                }
            });
            holder.contentTv.setText(content);
        }

        holder.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        holder.moreMenu.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when this row was bound, not one looked up at tap
                // time.
                presenter.moreMenu(circleItem, position);
            }
        }));

        holder.circleShare.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.share(position);
            }
        }));

        holder.goodUp.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like button toggles through goodUp, which reads the holder's current icon
                // rather than the item.
                goodUp(circleItem, holder, position);
            }
        }));

        // Only TYPE_IMAGE has a branch; the instanceof check guards the cast to ImageViewHolder.
        switch (holder.viewType) {
            case CircleViewHolder.TYPE_IMAGE:
                if (holder instanceof ImageViewHolder) {
                    final List<PhotosBean> photos = circleItem.getPhotos();
                    // A null or empty photo list hides the grid, so a recycled row does not keep
                    // the previous post's images.
                    if (photos != null && photos.size() > 0) {
                        ((ImageViewHolder) holder).multiImageView.setVisibility(View.VISIBLE);
                        ((ImageViewHolder) holder).multiImageView.setList(photos);
                        ((ImageViewHolder) holder).multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Here position is the tapped image's index, shadowing the row
                                // position; the pager opens at that index using the tapped view's
                                // measured size.
                                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                // URLs are collected in photo order on each tap, so the pager's
                                // indexes match the grid's.
                                List<String> photoUrls = new ArrayList<String>();
                                for (PhotosBean photoInfo : photos) {
                                    photoUrls.add(photoInfo.getUrl());
                                }
                                ImagePagerActivity.startImagePagerActivity(context, photoUrls, position, imageSize);

                            }
                        });
                    } else {
                        ((ImageViewHolder) holder).multiImageView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Chooses the direction from the icon shown now, not from isSelfLike. If the praised icon is
     * visible, it switches to the normal icon and asks the presenter to remove the like; otherwise
     * it does the reverse. The icon and count change before the request returns. With no
     * presenter, nothing changes.
     */
    public void goodUp(final CirclePostsRes.ContentsBean circleItem, final CircleViewHolder holder, int circlePosition) {
        if (presenter != null) {
            if (holder.getGoodUpLight()) {
                holder.setGoodUpLight(false, circleItem);
                presenter.deleteFavort(circleItem, circlePosition);
            } else {
                holder.setGoodUpLight(true, circleItem);
                presenter.addFavort(circleItem, circlePosition);
            }
        }
    }


}
