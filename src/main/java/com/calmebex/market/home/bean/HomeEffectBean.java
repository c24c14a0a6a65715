/*
 * Serializable data for a home-screen effect: a read flag, an integer time, an animation part and
 * a music part, with each nested type holding its own fields. All three classes implement
 * Serializable with fixed serialVersionUID values, so instances can be written out and read back
 * as long as those IDs and the field layouts stay compatible. Nothing here checks values: null
 * nested parts, an empty texture list and a zero time are all stored as given.
 */
package com.calmebex.market.home.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeEffectBean implements Serializable {
    /**
     * Changing this ID makes instances serialized earlier fail to deserialize, with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6998055492102086935L;
    private boolean hasBeenRead;
    private int time;
    private Animator animator;
    private Music music;

    /**
     * This getter uses neither the get nor the is prefix, so JavaBeans introspection does not
     * treat it as the accessor of a property.
     */
    public boolean hasBeenRead() {
        return hasBeenRead;
    }

    public void setHasBeenRead(boolean hasBeenRead) {
        this.hasBeenRead = hasBeenRead;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public Animator getAnimator() {
        return animator;
    }

    public void setAnimator(Animator animator) {
        this.animator = animator;
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }
    /**
     * Holds two strings named for the normal and pressed states, a location string and a float
     * ratio, all stored as given.
     */
    public static final class Music implements Serializable {
        private static final long serialVersionUID = -7274346008795952669L;
        private String normal;
        private String pressed;
        private String  location;
        private float ratio;

        public String getNormal() {
            return normal;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }

        public String getPressed() {
            return pressed;
        }

        public void setPressed(String pressed) {
            this.pressed = pressed;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }
    /**
     * getTexture returns the stored list itself, so a caller that changes it changes this object.
     * Nothing ties number to the size of texture.
     */
    public static class Animator implements Serializable {
        private static final long serialVersionUID = 1851839591452566073L;
        private float ratio;
        private ArrayList<String> texture;
        private int number;

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public ArrayList<String> getTexture() {
            return texture;
        }

        public void setTexture(ArrayList<String> texture) {
            this.texture = texture;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }

}
