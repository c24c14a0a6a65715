package com.wellavia.command;

/**
 * A job handed to an executor to run later on its thread: the executor runs it, run() does
 * {@link #execute()}.
 */
public abstract class PendingCommand implements Runnable {

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
