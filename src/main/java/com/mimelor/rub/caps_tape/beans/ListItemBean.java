/*
 * One node of the browse tree. parentId places it under another item, name is its row text, and
 * priority is supplied here in place of the base class's value.
 */
package com.mimelor.rub.caps_tape.beans;

public class ListItemBean extends ContentListDisplayable {
    private int id;
    private int parentId;
    private String name;
    private int priority;

    public ListItemBean(int id, int parentId, String name, int priority) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.priority = priority;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getContentType() {
        // Stored favorites of this type are resolved again through AppData.getListItem.
        return ContentListDisplayable.TYPE_LIST_ITEM;
    }

    @Override
    public String getDisplayableText() {
        return name;
    }
}
