package com.mimelor.rub.caps_tape;

import com.mimelor.rub.caps_tape.ui.BreadCrumbs;

/**
 * Interface to propagate selecting another Action Bar in the
 * tab navigation from another activity
 */
public interface ChangeActionBarCallback {

    /**
     * In case selected tab belongs to another activity,
     * we have to set the corresponding title and breadcrumbs in advance
     * @param title title to set in the ActionBar
     */
    void setActionBarTitles(final String title);

    /**
     * In case selected tab belongs to another activity,
     * we have to set the corresponding title and breadcrumbs in advance
     * @param breadCrumbs breadcrumbs to set below the title
     */
    void setBreadCrumbs(final BreadCrumbs breadCrumbs);
}
