/*
 * Pairs the circle screen with its presenter. Presenter methods start list loading, post deletion,
 * like and unlike requests, or forward share and menu taps. View methods named update2... receive
 * the results together with the row position.
 */
package com.dormeno.main.playground.mvp.contract;

import com.bean.CirclePostsRes;

public interface CircleContract {
    interface View extends BaseView {
        void update2loadData(CirclePostsRes res);

        void update2DeleteCircle(int pos);


        void update2AddFavorite(int pos);

        void update2DeleteFavort( int pos);

        /**
         * Called by the presenter to open the options menu for a post at its row position.
         */
        void moreMenu(CirclePostsRes.ContentsBean item, int pos);

        void share( int pos);
    }

    interface Presenter extends BasePresenter {
        /**
         * 获得圈子列表
         */
        void loadData(int listType,int schoolId, int page, int page_size);

        /**
         * 删除圈子
         */
         void deleteCircle(CirclePostsRes.ContentsBean item,int pos);


        /**
         * 圈子点赞
         */
         void addFavort(CirclePostsRes.ContentsBean item, final int pos);

        /**
         * 取消点赞
         */
         void deleteFavort(CirclePostsRes.ContentsBean item, final int pos);

         void share(int pos);

         void moreMenu(CirclePostsRes.ContentsBean item,int pos);
    }
}
