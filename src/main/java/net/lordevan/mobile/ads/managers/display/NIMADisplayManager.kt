/*
 * Display manager that adds nothing to the AdDisplayManager base.
 */
package net.lordevan.mobile.ads.managers.display

class NIMADisplayManager : AdDisplayManager()
