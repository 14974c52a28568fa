/*
 * Read-only record of one science page's bibliographic fields. Unlike the other beans, it can sit
 * under several parents, which are listed in parentIds.
 */
package com.mimelor.rub.caps_tape.beans;

import java.util.List;

public class SciencePageBean extends ContentListDisplayable {
    private int id;
    private String title;
    private String abstract_text;
    private String author;
    private String journal;
    private String publisher;
    private String link;
    private String year;
    /**
     * The constructor keeps the list it is given and the getter returns that same reference, so a
     * caller that changes it changes the bean.
     */
    private List<Integer> parentIds;

    public SciencePageBean(int id, String title, String abstract_text, String author, String journal, String publisher, String link, String year, List<Integer> parentIds) {
        this.id = id;
        this.title = title;
        this.abstract_text = abstract_text;
        this.author = author;
        this.journal = journal;
        this.publisher = publisher;
        this.link = link;
        this.year = year;
        this.parentIds = parentIds;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAbstract_text() {
        return abstract_text;
    }

    public String getAuthor() {
        return author;
    }

    public String getJournal() {
        return journal;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getLink() {
        return link;
    }

    public String getYear() {
        return year;
    }

    public List<Integer> getParentIds() {
        return parentIds;
    }

    @Override
    public int getContentType() {
        // FavoritesDBHelper resolves favorites of this type through AppData.getSciencePage, so the
        // value must stay in step with that switch.
        return ContentListDisplayable.TYPE_SCIENCE_PAGE;
    }

    @Override
    public String getDisplayableText() {
        // The title serves as the row text whenever a page appears in a content list.
        return title;
    }
}
