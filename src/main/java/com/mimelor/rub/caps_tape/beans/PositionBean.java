/*
 * Mutable record of a named position given as X and Y percentages, plus two lists of strings,
 * elements and trial elements, with checks for whether each list has entries.
 */
package com.mimelor.rub.caps_tape.beans;

import java.util.ArrayList;

public class PositionBean {
    private String name;
    private double posXPercent;
    private double posYPercent;
    /**
     * Lists are stored by reference, not copied, so changes made through the getters show in the
     * bean.
     */
    private ArrayList<String> elements;
    private ArrayList<String> trialElements;

    public PositionBean(String name, double posXPercent, double posYPercent, ArrayList<String> elements, ArrayList<String> trialElements) {
        this.name = name;
        this.posXPercent = posXPercent;
        this.posYPercent = posYPercent;
        this.elements = elements;
        this.trialElements = trialElements;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPosXPercent() {
        return this.posXPercent;
    }

    /**
     * Takes a float that widens into the double field, so values set here carry only float
     * precision.
     */
    public void setPosXPercent(float posXPercent) {
        this.posXPercent = posXPercent;
    }

    public double getPosYPercent() {
        return this.posYPercent;
    }

    public void setPosYPercent(float posYPercent) {
        this.posYPercent = posYPercent;
    }

    public ArrayList<String> getElements() {
        return elements;
    }

    public void setElements(ArrayList<String> elements) {
        this.elements = elements;
    }

    public ArrayList<String> getTrialElements() {
        return trialElements;
    }

    public void setTrialElements(ArrayList<String> trialElements) {
        this.trialElements = trialElements;
    }

    /**
     * Requires elements to be non-null; an empty list gives false.
     */
    public boolean hasElements() {
        return !elements.isEmpty();
    }

    public boolean hasTrialElements() {
        return !trialElements.isEmpty();
    }
}
