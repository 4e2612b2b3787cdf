/*
 * Subclass of AdDisplayManager that adds no members of its own.
 */
package net.lordevan.mobile.ads.managers.display

class IMADisplayManager : AdDisplayManager() {
}
