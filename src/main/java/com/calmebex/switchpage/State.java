package com.calmebex.switchpage;

/**
 * The three pages of a page container: the base page underneath and the two pages that take
 * turns in front.
 */
public enum State {
    BASEPAGE, PAGE1, PAGE2
}
