package com.mimelor.rub.caps_tape;

import com.mimelor.rub.caps_tape.ui.BreadCrumbs;

/**
 * The int constants below are the contentType values passed to onContentChanged.
 */
public interface ContentChangeCallback {
    int BODYPARTS = 0;
    int CONTENT_LIST = 1;
    int DETAILS_METHOD = 2;
    int DETAILS_HANDLING = 3;
    int SCIENCE_LIST = 4;
    int DETAILS_SCIENCE = 5;

    public void onContentChanged(int id, int contentType, BreadCrumbs breadcrumbs);
}
