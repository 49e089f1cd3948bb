/*
 * Runs circle network requests through one Action instance and routes each outcome back to the
 * view the presenter was built with. Each request passes the view's Context and a listener to
 * Action. On success it calls the matching update2 method with the row position captured when the
 * request began; onError hands the ServerModel to showError; onFail shows a fixed busy message.
 * Only loadData drives the loading indicator. share and moreMenu make no request and only forward
 * to the view.
 */
package com.dormeno.main.playground.mvp.presenter;

import com.bean.CirclePostsRes;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.main.playground.mvp.contract.CircleContract;

public class CirclePresenter implements CircleContract.Presenter {
    private CircleContract.View view;
    private final Action mAction = new Action();

    public CirclePresenter(CircleContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(int listType,int schoolId, int page, int page_size) {
        if (view != null) {
            view.showLoading();
        }
        // getCircleContext is called on view without the null check used above, so loadData needs
        // a non-null view.
        mAction.circlePosts(listType,schoolId, page, page_size, view.getCircleContext(), new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel response) {
                // The response data is cast to CirclePostsRes; data of any other type would throw
                // ClassCastException here.
                CirclePostsRes data = (CirclePostsRes) response.getData();
                if (view != null) {
                    view.hideLoading();
                    view.update2loadData(data);
                }
            }

            @Override
            public void onError(ServerModel error) {
                if (view != null) {
                    view.hideLoading();
                    view.showError(error);
                }
            }

            @Override
            public void onFail() {
                if (view != null) {
                    view.hideLoading();
                    view.showNoRes("系统繁忙");
                }
            }
        });

    }

    @Override
    public void deleteCircle(final CirclePostsRes.ContentsBean item, final int pos) {
        // The post is identified by its writing id; pos is only handed back so the view knows
        // which row the result applies to.
        mAction.deletePost(item.getWritingId(), view.getCircleContext(), new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel response) {
                if (view != null) {
                    view.update2DeleteCircle(pos);
                }
            }

            @Override
            public void onError(ServerModel error) {
                if (view != null) {
                    view.showError(error);
                }
            }


            @Override
            public void onFail() {
                if (view != null) {
                    view.showNoRes("系统繁忙");
                }
            }
        });

    }


    @Override
    public void addFavort(CirclePostsRes.ContentsBean item, final int pos) {
        // The adapter has already lit the icon before this runs; on error or failure this listener
        // only reports through the view and leaves the icon as it is.
        mAction.postLike(item.getWritingId(), view.getCircleContext(), new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel response) {
                if (view != null) {
                    view.update2AddFavorite(pos);
                }

            }

            @Override
            public void onError(ServerModel error) {
                if (view != null) {
                    view.showError(error);
                }
            }

            @Override
            public void onFail() {
                if (view != null) {
                    view.showNoRes("系统繁忙");
                }
            }
        });

    }


    @Override
    public void deleteFavort(CirclePostsRes.ContentsBean item, final int pos) {
        // Mirrors addFavort with the unlike request, reporting success through
        // update2DeleteFavort.
        mAction.postUnlike(item.getWritingId(), view.getCircleContext(), new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel response) {
                if (view != null) {
                    view.update2DeleteFavort(pos);
                }
            }

            @Override
            public void onError(ServerModel error) {
                if (view != null) {
                    view.showError(error);
                }
            }

            @Override
            public void onFail() {
                if (view != null) {
                    view.showNoRes("系统繁忙");
                }
            }
        });
    }

    @Override
    public void share( int pos) {
        if (view!=null){
            view.share(pos);
        }
    }

    @Override
    public void moreMenu(CirclePostsRes.ContentsBean item, int pos) {
        if (view!=null){
            view.moreMenu(item,pos);
        }
    }
}
