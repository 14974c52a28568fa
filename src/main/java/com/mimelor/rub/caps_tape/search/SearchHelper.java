package com.mimelor.rub.caps_tape.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Builds the fragment showing the results of a search query.
 */
public class SearchHelper {

    /**
     * What a search looks for.
     */
    public enum SEARCH_TYPE {
        METHOD
    }

    public SearchHelper(Context context) {
        // The results fragment looks the data up itself once it is attached
    }

    /**
     * @param query the user's query, each whitespace-separated word must appear in a result's title
     * @param type  what to search for
     */
    public Fragment getResultsFragment(String query, SEARCH_TYPE type) {
        // METHOD is the only type so far
        Fragment fragment = new SearchResultsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(SearchResultsFragment.ARG_QUERY, query);
        fragment.setArguments(arguments);
        return fragment;
    }
}
