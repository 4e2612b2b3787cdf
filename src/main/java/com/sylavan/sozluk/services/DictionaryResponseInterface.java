package com.sylavan.sozluk.services;

import com.sylavan.sozluk.models.MainPageResultModel;

import java.util.List;
import java.util.Map;

/**
 * resultType tells what kind of result was found; source, which transport failed (-1 when the
 * term could not be searched at all).
 */
public interface DictionaryResponseInterface {
    void onSuccess(String searchedTerm, List<MainPageResultModel> primaryResults, List<MainPageResultModel> secondaryResults, Map<String, String> voices, int resultType);
    void onError(String message, int source);
}
