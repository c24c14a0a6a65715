package com.calmebex.market.account.bean;

import java.util.ArrayList;

/**
 * One section of the account centre: type 1 is the orders row, 2 the assets row, 3 a list of
 * entries (struct).
 */
public class AccountModule {

    private int type;
    private ArrayList<Struct> struct;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<Struct> getStruct() {
        return struct;
    }

    public void setStruct(ArrayList<Struct> struct) {
        this.struct = struct;
    }

    /**
     * One entry of a section: its type (which screen it opens), title, grey sub-title, icon, the
     * page it opens (content) and the red flag shown beside it when redFlag is 1.
     */
    public static class Struct {
        private int type;
        private String title;
        private String titles;
        private String pic;
        private String content;
        private int redFlag;
        private String redFlagUrl;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitles() {
            return titles;
        }

        public void setTitles(String titles) {
            this.titles = titles;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getRedFlag() {
            return redFlag;
        }

        public void setRedFlag(int redFlag) {
            this.redFlag = redFlag;
        }

        public String getRedFlagUrl() {
            return redFlagUrl;
        }

        public void setRedFlagUrl(String redFlagUrl) {
            this.redFlagUrl = redFlagUrl;
        }
    }
}
