package com.rt.market.fresh.search.register;

/**
 * The search register of the fresh module, set up by the application.
 */
public class DefaultSearchRegister {
}
