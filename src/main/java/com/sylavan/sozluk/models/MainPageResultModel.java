/*
 * Row model for the main results page, marking category rows, flag display, language, term and
 * type; Serializable, so instances can be written with Java serialization.
 */
package com.sylavan.sozluk.models;

import java.io.Serializable;

public class MainPageResultModel implements Serializable {

    public boolean isCategory;
    public boolean hasFlag;
    public String lang;
    public String term;
    public String type;
    public String sourceTerm;


    /**
     * Sets sourceTerm to an empty string rather than null when no source term is given.
     */
    public MainPageResultModel(boolean isCategory, boolean hasFlag, String lang, String term, String type) {
        this.isCategory = isCategory;
        this.hasFlag = hasFlag;
        this.lang = lang;
        this.term = term;
        this.type = type;
        this.sourceTerm = "";
    }
    public MainPageResultModel( boolean isCategory, boolean hasFlag, String lang, String term, String type, String sourceTerm) {
        this.isCategory = isCategory;
        this.hasFlag = hasFlag;
        this.lang = lang;
        this.term = term;
        this.type = type;
        this.sourceTerm = sourceTerm;
    }
}
