package com.calmebex.market.account.model;

/**
 * The member's favourite merchandise, a page at a time, for the older favourites screen.
 */
public class FavoriteList extends FavoriteMerList {

    private static final FavoriteList mInstance = new FavoriteList();

    public static FavoriteList oneInstance() {
        return mInstance;
    }

    /**
     * Asks for the page after the loaded ones (appended to them), or for the first page when
     * nothing is loaded (after clear()).
     */
    public boolean asyncGetFavoriteList() {
        return asyncGetFavoriteList(3);
    }
}
