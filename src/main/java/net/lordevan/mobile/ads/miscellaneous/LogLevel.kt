package net.lordevan.mobile.ads.miscellaneous

/**
 * Entries are listed from most to fewest logs shown.
 */
enum class LogLevel {
    /**
     * Shows all debug logs
     */
    ALL,

    /**
     * Shows default debug logs
     */
    DEFAULT,

    /**
     * Shows only error level debug logs
     */
    ERROR,

    /**
     * Shows only warning debug logs
     */
    WARNING,

    /**
     * Don't show any logs
     */
    NONE
}
