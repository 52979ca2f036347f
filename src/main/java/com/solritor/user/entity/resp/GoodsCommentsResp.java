/*
 * Models a list of entries holding mname, message, date and level, plus three image-related
 * strings: pic, gallery and commentImg.
 */
package com.solritor.user.entity.resp;

import java.util.List;

public class GoodsCommentsResp {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String mname;
        private String message;
        private String date;
        /**
         * level is an int, so a missing level reads as 0.
         */
        private int level;
        private String pic;
        private String gallery;
        /**
         * commentImg is the only field with a setter, so it alone can be changed after the bean is
         * filled.
         */
        private String commentImg;

        public String getMname() { return mname; }
        public String getMessage() { return message; }
        public String getDate() { return date; }
        public int getLevel() { return level; }
        public String getPic() { return pic; }
        public String getGallery() { return gallery; }
        public String getCommentImg() { return commentImg; }
        public void setCommentImg(String commentImg) { this.commentImg = commentImg; }
    }
}
