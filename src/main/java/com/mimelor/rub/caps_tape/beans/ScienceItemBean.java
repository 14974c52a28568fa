/*
 * A science list entry tied to its parent list by parentId and shown by name. Favorites of its
 * type are resolved through AppData.getScienceItem.
 */
package com.mimelor.rub.caps_tape.beans;

public class ScienceItemBean extends ContentListDisplayable {
    private int id;
    private int parentId;
    private String name;

    public ScienceItemBean(int id, int parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    @Override
    public int getContentType() {
        return ContentListDisplayable.TYPE_SCIENCE_ITEM;
    }

    @Override
    public String getDisplayableText() {
        return name;
    }
}
