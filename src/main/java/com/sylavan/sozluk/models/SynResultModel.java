/*
 * Gson mapping of a synonym lookup response: the searched term, a found flag, synonym pairs and
 * suggestions.
 */
package com.sylavan.sozluk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SynResultModel {

    @SerializedName("SearchedTerm")
    public String searchedTerm;

    @SerializedName("IsFound")
    public boolean isFound;

    @SerializedName("Results")
    public List<SynonymTerm> results;

    @SerializedName("Suggestions")
    public List<SynonymSuggestion> suggestions;

    /**
     * One synonym link between term and synTerm, with two ordering numbers, a type and a numeric
     * category.
     */
    public static class SynonymTerm{
        @SerializedName("OrderA")
        public int orderA;

        @SerializedName("OrderB")
        public int orderB;

        @SerializedName("Term")
        public String term;

        @SerializedName("SynTerm")
        public String synTerm;

        @SerializedName("Type")
        public String type;


        @SerializedName("CategoryId")
        public int categoryId;
    }

    /**
     * Suggestions arrive as objects with a SuggestedTerm key, unlike the plain string list in
     * DictServiceResultModel.
     */
    public static class SynonymSuggestion{

        @SerializedName("SuggestedTerm")
        public String term;

    }
}
