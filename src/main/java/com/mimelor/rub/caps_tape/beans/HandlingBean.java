/*
 * Holds one handling page read-only and shows it in content lists, using its title as the row
 * text.
 */
package com.mimelor.rub.caps_tape.beans;

public class HandlingBean extends ContentListDisplayable {
    private int id;
    private String title;
    private String videoName;
    private String description;

    public HandlingBean(int id, String title, String videoName, String description) {
        this.id = id;
        this.title = title;
        this.videoName = videoName;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int getContentType() {
        // FavoritesDBHelper.findItem maps this type back through AppData.getHandlingPage, so a
        // different value would make stored favorites fall to its default case and be left out.
        return ContentListDisplayable.TYPE_DETAILS_HANDLINGS_PAGE;
    }

    @Override
    public String getDisplayableText() {
        return title;
    }
}
