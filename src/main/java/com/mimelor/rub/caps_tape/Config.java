package com.mimelor.rub.caps_tape;

/**
 * Compile-time flags. Each DEBUG_ flag is ANDed with DEBUG, so setting DEBUG to false turns all of
 * them off, whatever their own value.
 */
public class Config {

    /**
     * Master switch for the debug flags below
     */
    public static final boolean DEBUG = false;

    /**
     * Forces the server connection
     */
    public static final boolean DEBUG_FORCE_USE_DOWNLOAD_DATA = DEBUG && false;

    /**
     * Set to true to make the app always consider itself being of
     * this version
     */
    public static final boolean DEBUG_FORCE_VERSION = DEBUG && false;

    /**
     * Forces the full app to believe it is a demo version with limited data.
     */
    public static final boolean DEBUG_IS_TRIAL = DEBUG && false;

    /**
     * Allows testing the purchase call backs if this is set to
     * true.
     */
    public static final boolean DEBUG_TEST_PURCHASE = DEBUG && false;
}
