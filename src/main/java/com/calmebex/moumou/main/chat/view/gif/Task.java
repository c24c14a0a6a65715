/*
 * Unit of work with one no-argument execute method that returns nothing.
 */
package com.calmebex.moumou.main.chat.view.gif;

public interface Task {

    void execute();
}
