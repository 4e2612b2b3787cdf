/*
 * Callback for an asynchronous completion lookup: the results with their searched term, or an
 * error message.
 */
package com.sylavan.sozluk.services;

import java.util.List;

public interface AutocompleteResponseInterface {
    void onSuccess(String searchTerm, List<String> results);
    void onError(String message);
}
