/*
 * Mutable pair of two strings, an abbreviation and its phrase, set in the constructor and read or
 * replaced through plain getters and setters.
 */
package com.mimelor.rub.caps_tape.beans;

public class AbbreviationBean {
    private String abbr;
    private String phrase;

    public AbbreviationBean(String abbr, String phrase) {
        this.abbr = abbr;
        this.phrase = phrase;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }
}
