/*
 * Purchase tiers that BillingHelper resolves from owned purchases.
 */
package com.mimelor.rub.caps_tape.billing;

public enum ContentType {
    TRIAL,
    FULL,
    SCIENCE,
    VIDEO
}
