/*
 * Only wraps the TypeTag type; the outer class has no state of its own. Each tag holds a label's
 * text, its text and background colours as strings, a form code and a link.
 */
package com.calmebex.market.order.bean;

/**
 * Campaign labels shown before a goods name.
 */
public class ActivityList {

    /**
     * Serializable, so a tag can be put in an intent or bundle. The colours stay raw strings and
     * are not checked for format here.
     */
    public static class TypeTag implements java.io.Serializable {
        private String name;
        private String color;
        private String bgcolor;
        private int form;
        private String rlink;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getBgcolor() {
            return bgcolor;
        }

        public void setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
        }

        public int getForm() {
            return form;
        }

        public void setForm(int form) {
            this.form = form;
        }

        public String getRlink() {
            return rlink;
        }

        public void setRlink(String rlink) {
            this.rlink = rlink;
        }
    }
}
