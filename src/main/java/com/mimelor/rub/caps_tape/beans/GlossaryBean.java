/*
 * Holds one glossary term with its definition; both are set once in the constructor and read
 * through getters.
 */
package com.mimelor.rub.caps_tape.beans;

public class GlossaryBean {
    private String term;
    private String definition;

    public GlossaryBean(String term, String definition) {
        this.term = term;
        this.definition = definition;
    }

    public String getTerm() {
        return term;
    }

    public String getDefinition() {
        return definition;
    }
}
