/*
 * Holds one nullable auto-load flag, which defaults to true.
 */
package net.lordevan.mobile.ads.models

class AdConfiguration(var autloLoad: Boolean? = true) {
}
