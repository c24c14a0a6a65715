package com.torsano.lib.core.ible;

/**
 * A screen that answers true is registered on the event bus while it lives.
 */
public interface ExEventBusIble {

    boolean onInitEventBus();
}
