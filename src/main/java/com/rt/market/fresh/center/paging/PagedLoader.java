package com.rt.market.fresh.center.paging;

/**
 * A screen that loads a list page by page; its adapter asks for the next page at the list's end.
 */
public interface PagedLoader {

    /** Asks for the next page; false when there is none (nothing is sent). */
    boolean loadNextPage();

    boolean hasMorePages();
}
