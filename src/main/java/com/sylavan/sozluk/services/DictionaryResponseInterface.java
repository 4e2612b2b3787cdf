package com.sylavan.sozluk.services;

import com.sylavan.sozluk.models.MainPageResultModel;

import java.util.List;
import java.util.Map;

/**
 * fromUser is passed back unchanged so handlers can tell request origins apart.
 */
public interface DictionaryResponseInterface {
    void onSuccess(String message, List<MainPageResultModel> primaryResults, List<MainPageResultModel> secondaryResults, Map<String, String> suggestions, int fromUser);
    void onError(String message, int fromUser);
}
