/*
 * Retrofit GET to the root path, sending the term as t and the language as l.
 */
package com.sylavan.sozluk.services;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AutocompleteServiceInterface {
    @GET("/")
    Call<List<String>> search(@Query("t") String searchTerm, @Query("l") String lang);
}
