/*
 * Gson mapping of a dictionary lookup response: the searched term, whether it was found, spelling
 * suggestions, translation results in both directions, full-text matches and pronunciation audio
 * entries, plus flags showing which other dictionaries also have the term.
 */
package com.sylavan.sozluk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DictServiceResultModel {
    @SerializedName("SearchedTerm")
    public String searchedTerm;

    @SerializedName("IsFound")
    public boolean isFound;

    @SerializedName("VoiceLanguage")
    public String voiceLang;

    @SerializedName("AvailabilityOnOtherDictionaries")
    public Availability availability;

    /**
     * One flag per translating pair; there is no flag for syn.
     */
    public static class Availability {
        @SerializedName("entr")
        public boolean entr;
        @SerializedName("enes")
        public boolean enes;
        @SerializedName("enfr")
        public boolean enfr;
        @SerializedName("ende")
        public boolean ende;
    }

    @SerializedName("Suggestions")
    public List<String> suggestions;

    /**
     * The JSON keys name the sides A and B; the field names read A as English and B as Turkish.
     */
    @SerializedName("AResults")
    public List<TermResult> enToTrResults;

    @SerializedName("BResults")
    public List<TermResult> trToEnResults;

    @SerializedName("AFullTextResults")
    public List<TermResult> enToTrFullTextResults;

    @SerializedName("BFullTextResults")
    public List<TermResult> trToEnFullTextResults;

    @SerializedName("Voices")
    public List<VoiceResult> voices;


    /**
     * One translation pair with category and word-type labels for each side.
     */
    public static class TermResult{

        @SerializedName("TermA")
        public String enResult;

        @SerializedName("TermB")
        public String trResult;

        @SerializedName("CategoryTextA")
        public String categoryEn;

        @SerializedName("CategoryTextB")
        public String categoryTr;

        @SerializedName("TermTypeTextA")
        public String termTypeEn;

        @SerializedName("TermTypeTextB")
        public String termTypeTr;


    }

    public class VoiceResult{

        @SerializedName("VoiceUrl")
        public String url;

        @SerializedName("VoiceAccent")
        public String accent;

    }

}
