/*
 * Contract for adding, removing, checking and listing favorite content list entries.
 */
package com.mimelor.rub.caps_tape;

import com.mimelor.rub.caps_tape.beans.ContentListDisplayable;

import java.util.ArrayList;

/**
 * Holds access to the {@link com.mimelor.rub.caps_tape.favorites.FavoritesDBHelper}
 */
public interface FavoritesDBHelperProvider {
    public void addFavorite(final ContentListDisplayable item);
    public void removeFavorite(final ContentListDisplayable item);
    /**
     * Reports whether the given entry is currently stored as a favorite.
     */
    public boolean isFavorite(final ContentListDisplayable item);
    public ArrayList<ContentListDisplayable> getFavorites();
}
