/*
 * Single no-argument entry point that command objects implement to run themselves.
 */
package com.calmebex.market.common.command;

/**
 * 统一执行接口
 */
public interface Executable {
    void execute();
}
