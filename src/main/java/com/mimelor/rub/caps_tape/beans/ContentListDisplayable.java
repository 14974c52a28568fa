/*
 * Base type for entries in a content list: subclasses supply an id, display text and one of the
 * TYPE_ constants, and sorting uses priority, then text.
 */
package com.mimelor.rub.caps_tape.beans;

public abstract class ContentListDisplayable implements Comparable<ContentListDisplayable>{

    public static final int TYPE_LIST_ITEM = 1;
    public static final int TYPE_DETAILS_METHOD_PAGE = 2;
    public static final int TYPE_DETAILS_HANDLINGS_PAGE = 3;
    public static final int TYPE_SCIENCE_ITEM = 4;
    public static final int TYPE_SCIENCE_PAGE = 5;

    public abstract int getId();

    public abstract String getDisplayableText();

    public abstract int getContentType();

    public int getPriority(){
        return 0;
    }
    @Override
    public String toString() {
        return getDisplayableText();
    }

    @Override
    public int compareTo(ContentListDisplayable another) {

        // Higher priority sorts first, so priorities 2 and 0 put the priority-2 item ahead; equal
        // priorities fall back to ascending display text, which must then be non-null.
        if(this.getPriority() != another.getPriority()){
            return Integer.valueOf(another.getPriority()).compareTo(this.getPriority());
        }

        return getDisplayableText().compareTo(another.getDisplayableText());
    }
}
