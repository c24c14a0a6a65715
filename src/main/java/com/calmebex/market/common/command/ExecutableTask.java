package com.calmebex.market.common.command;

/**
 * 可执行的任务
 */
public interface ExecutableTask extends Executable {
}
