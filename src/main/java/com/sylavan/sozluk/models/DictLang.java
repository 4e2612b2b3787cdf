/*
 * Dictionary language pairs, with lookup from stored names and mapping to display labels.
 */
package com.sylavan.sozluk.models;

public enum DictLang {
    entr,
    enes,
    enfr,
    ende,
    syn;

    /**
     * Falls back to entr when the name is null or unknown; valueOf is case-sensitive, so 'ENDE'
     * gives entr, not ende.
     */
    public static DictLang toDictLang(String dictLangStr) {
        try {
            return DictLang.valueOf(dictLangStr);
        } catch (Exception e) {
            return entr;
        }
    }

    /**
     * Short label for the pair; entr and a null value both give EN-TR.
     */
    public static String getTitle(DictLang dictLang) {
        if (dictLang == ende) {
            return "EN-DE";
        } else if (dictLang == enes) {
            return "EN-ES";
        } else if (dictLang == enfr) {
            return "EN-FR";
        } else if (dictLang == syn) {
            return "EN SYN";
        } else {
            return "EN-TR";
        }
    }

    /**
     * Lowercase name of the non-English side; syn and null fall through to english.
     */
    public static String getYouglishLang(DictLang dictLang) {
        if (dictLang == ende) {
            return "german";
        } else if (dictLang == enes) {
            return "spanish";
        } else if (dictLang == enfr) {
            return "french";
        } else if (dictLang == entr) {
            return "turkish";
        } else {
            return "english";
        }
    }
}
