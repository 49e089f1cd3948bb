/*
 * One page of circle posts: a total plus ContentsBean entries, each holding text, time, author,
 * student, photos and like data. Beans are filled from outside and read through getters; only the
 * like list and the expand flag change locally afterwards. Whether the current user has liked a
 * post is worked out from likeList and the logged-in user's id on every call, not stored.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

public class CirclePostsRes implements DataObject {

    private int total;
    private List<ContentsBean> contents;

    public int getTotal() {
        return total;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    /**
     * Serializable, like both nested info beans, so a post can be serialized whole with its author
     * and student.
     */
    public static class ContentsBean implements Serializable {

        private String writingId;
        private String content;
        private long createTime;
        private int roleId; //5 家长
        private boolean self; //是否是自己发的帖子
        private boolean selfLike; //自己是否已点赞
        private List<Integer> likeList; //点赞用户id
        private List<PhotosBean> photos;
        private AuthorInfoBean authorInfo;
        private StudentInfoBean studentInfo;
        private boolean expand; //本地展开状态

        public String getWritingId() {
            return writingId;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getRoleId() {
            return roleId;
        }

        public boolean isSelf() {
            return self;
        }

        /**
         * True only when likeList is non-null and contains the current user's id; short-circuiting
         * means User is consulted only for a non-null list. Example: likeList [3, 7] with a
         * current id equal to 7 gives true, and removing 7 from the list flips it to false.
         */
        public boolean isSelfLike() {
            // 以点赞列表为准：本地点赞、取消后随之改变
            return likeList != null && likeList.contains(User.getUserBean().getId());
        }

        /**
         * Returns the live list, not a copy, so adding or removing an id through it changes what
         * isSelfLike reports.
         */
        public List<Integer> getLikeList() {
            return likeList;
        }

        public List<PhotosBean> getPhotos() {
            return photos;
        }

        public AuthorInfoBean getAuthorInfo() {
            return authorInfo;
        }

        public StudentInfoBean getStudentInfo() {
            return studentInfo;
        }

        public boolean isExpand() {
            return expand;
        }

        /**
         * The one setter in this bean, so expand is the only field changed after loading; it
         * starts false.
         */
        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        /**
         * Post author's name and photo URL, read-only.
         */
        public static class AuthorInfoBean implements Serializable {

            private String username;
            private String photoUrl;

            public String getUsername() {
                return username;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }
        }

        /**
         * Student's name plus a relation string, both read-only.
         */
        public static class StudentInfoBean implements Serializable {

            private String username;
            private String relation;

            public String getUsername() {
                return username;
            }

            public String getRelation() {
                return relation;
            }
        }
    }
}
