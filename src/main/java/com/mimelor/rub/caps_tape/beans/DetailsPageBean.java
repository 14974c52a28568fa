/*
 * Mutable record for one details page, holding an id, a title, a video name, the ids of its
 * parents and six tape-related text values, all set in the constructor. As a
 * ContentListDisplayable it always reports TYPE_DETAILS_METHOD_PAGE and displays its title. It
 * keeps the default priority of 0, so lists of these pages sort by title alone.
 */
package com.mimelor.rub.caps_tape.beans;

import java.util.List;

public class DetailsPageBean extends ContentListDisplayable {

    private int id;
    private String title;
    private String videoName;
    /**
     * Stored as given: the constructor, getter and setter share one list object, so changes made
     * through any reference show in the bean.
     */
    private List<Integer> parentIds;
    /**
     * All tape values are kept as unparsed strings; nothing here checks their format or range.
     */
    private String tapePosition;
    private String tapeType;
    private String tapeLength;
    private String tapeStart;
    private String tapeEnd;
    private String tapeTech;

    public DetailsPageBean(int id, String title, String videoName, List<Integer> parentIds, String tapePosition, String tapeType, String tapeLength, String tapeStart, String tapeEnd, String tapeTech) {
        this.id = id;
        this.title = title;
        this.videoName = videoName;
        this.parentIds = parentIds;
        this.tapePosition = tapePosition;
        this.tapeType = tapeType;
        this.tapeLength = tapeLength;
        this.tapeStart = tapeStart;
        this.tapeEnd = tapeEnd;
        this.tapeTech = tapeTech;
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

    public List<Integer> getParentIds() {
        return parentIds;
    }

    public String getTapePosition() {
        return tapePosition;
    }

    public String getTapeType() {
        return tapeType;
    }

    public String getTapeLength() {
        return tapeLength;
    }

    public String getTapeStart() {
        return tapeStart;
    }

    public String getTapeEnd() {
        return tapeEnd;
    }

    public String getTapeTech() {
        return tapeTech;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setParentIds(List<Integer> parentIds) {
        this.parentIds = parentIds;
    }

    public void setTapePosition(String tapePosition) {
        this.tapePosition = tapePosition;
    }

    public void setTapeType(String tapeType) {
        this.tapeType = tapeType;
    }

    public void setTapeLength(String tapeLength) {
        this.tapeLength = tapeLength;
    }

    public void setTapeStart(String tapeStart) {
        this.tapeStart = tapeStart;
    }

    public void setTapeEnd(String tapeEnd) {
        this.tapeEnd = tapeEnd;
    }

    public void setTapeTech(String tapeTech) {
        this.tapeTech = tapeTech;
    }

    @Override
    public int getContentType() {
        // Fixed for every instance, whatever its fields hold.
        return ContentListDisplayable.TYPE_DETAILS_METHOD_PAGE;
    }

    @Override
    public String getDisplayableText() {
        // The title is also the sort key in compareTo, so it must be non-null when pages are
        // sorted.
        return title;
    }
}
