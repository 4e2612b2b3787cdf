/*
 * Retrofit endpoint that posts a feedback body, serialized to JSON by the Gson converter, and
 * parses the reply.
 */
package com.sylavan.sozluk.services;

import com.sylavan.sozluk.models.FeedbackBodyModel;
import com.sylavan.sozluk.models.FeedbackResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FeedbackServiceInterface
{
    @POST("SylavanSearchServiceV4.svc/SaveFeedbackMessage")
    Call<FeedbackResponseModel> saveFeedback(@Body FeedbackBodyModel feedback);
}
