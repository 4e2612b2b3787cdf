/*
 * Light term entry for history and favorite lists; getDictLang never returns null, substituting
 * entr when no language was given.
 */
package com.sylavan.sozluk.models;

public class BasicTermModel {

    int id;
    public String term;
    long dateTimeUnitTime;
    private DictLang dictLang;


    public BasicTermModel(String term, long dateTimeUnitTime, DictLang dictLang) {
        this.term = term;
        this.dateTimeUnitTime = dateTimeUnitTime;
        this.dictLang = dictLang;
    }



    public DictLang getDictLang() {
        return dictLang == null ? DictLang.entr : dictLang;
    }
}
