/*
 * Content variants a data set can declare in its output field.
 */
package com.mimelor.rub.caps_tape.data;

public enum OutputType {
    NONE,
    FULL,
    SCIENCE,
    VIDEO,
    TRIAL,
    DUMP
}
