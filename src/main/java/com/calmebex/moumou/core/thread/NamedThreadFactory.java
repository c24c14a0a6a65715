/*
 * Creates threads named from a fixed prefix plus a running counter; for example, prefix NioSocket
 * gives NioSocket-0, then NioSocket-1. Giving one AtomicLong to several factories makes them share
 * one numbering.
 */
package com.calmebex.moumou.core.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 线程工厂
 *
 */
public class NamedThreadFactory implements ThreadFactory {

    private final AtomicLong idGenerator;
    private final String name;

    public NamedThreadFactory(final String name) {
        this(name, new AtomicLong());
    }

    public NamedThreadFactory(final String name, final AtomicLong idGenerator) {
        this.name = name;
        this.idGenerator = idGenerator;
    }

    /**
     * 创建线程
     */
    public Thread newThread(final Runnable runnable) {
        return new Thread(runnable, name + "-" + idGenerator.getAndIncrement());
    }
}
