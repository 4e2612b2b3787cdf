/*
 * Retrofit endpoints for dictionary and English synonym lookups, each returning a JSON reply
 * parsed into a model.
 */
package com.sylavan.sozluk.services;

import com.sylavan.sozluk.models.DictServiceResultModel;
import com.sylavan.sozluk.models.SynResultModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface DictionaryServiceInterface {

    @Headers("Accept: application/json")
    @GET("v1/dictionary/{lang}/{term}")
    Call<DictServiceResultModel> search(@Path("term") String searchVar, @Path("lang") String dictLang);


    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL.
     */
    @Headers("Accept: application/json")
    @GET("/v2/dictionary/syn_en/{term}")
    Call<SynResultModel> synonym(@Path("term") String searchVar);
}
