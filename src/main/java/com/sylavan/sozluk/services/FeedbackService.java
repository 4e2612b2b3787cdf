/*
 * Sends a user's name, email and message to the feedback endpoint and reports the outcome through
 * a FeedbackResponseInterface. One lazily created instance holds the Retrofit proxy. sendFeedback
 * enqueues the call, and its callback reduces every outcome to either onSuccess or onError with a
 * short reason.
 */
package com.sylavan.sozluk.services;

import com.sylavan.sozluk.models.FeedbackBodyModel;
import com.sylavan.sozluk.models.FeedbackResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FeedbackService
{
    /**
     * Created on the first getInstance call and reused afterward.
     */
    private static FeedbackService instance;



    private FeedbackServiceInterface serviceInterface;

    private FeedbackService()
    {
        // The feedback endpoint lives on the dictionary API's host.
        Retrofit client = new Retrofit.Builder()
                .baseUrl(System.getProperty("sozluk.feedback.url", System.getProperty("sozluk.dictionary.url", "https://api.sylavan.com/")))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        serviceInterface = client.create(FeedbackServiceInterface.class);
    }


    public static FeedbackService getInstance()
    {
        if(instance == null)
        {
            instance = new FeedbackService();
        }

        return instance;
    }


    /**
     * All three arguments must be non-null because each is trimmed; the model takes them in the
     * order email, message, name.
     */
    public void sendFeedback(String name, String email, String message, final FeedbackResponseInterface responseHandler)
    {
        FeedbackBodyModel feedbackBodyModel = new FeedbackBodyModel(email.trim(), message.trim(), name.trim());

        Call<FeedbackResponseModel> feedbackResponseModelCall = serviceInterface.saveFeedback(feedbackBodyModel);

        feedbackResponseModelCall.enqueue(new Callback<FeedbackResponseModel>() {
            @Override
            public void onResponse(Call<FeedbackResponseModel> call, Response<FeedbackResponseModel> response) {
                String errorMessage = "";

                // Success needs all three of a 2xx status, a non-null body and its isSuccessful
                // flag. The first check that fails picks the message, so a 500 reply gives
                // "Response is unsuccessful".
                if (response != null) {
                    if (response.isSuccessful()) {
                        FeedbackResponseModel feedbackResponseModel = response.body();

                        if (feedbackResponseModel != null) {
                            if (feedbackResponseModel.isSuccessful) {
                                responseHandler.onSuccess();
                                return;
                            } else {
                                errorMessage = "Unsuccessful response";
                            }
                        } else {
                            errorMessage = "Response body is null";
                        }
                    } else {
                        errorMessage = "Response is unsuccessful";
                    }
                } else {
                    errorMessage = "Response is null";
                }

                responseHandler.onError(errorMessage);
            }

            @Override
            public void onFailure(Call<FeedbackResponseModel> call, Throwable t) {
                String errorMessage = "";
                // The reason falls back to fixed text when the throwable or its message is null.
                if (t == null) {
                    errorMessage = "on failure t is null";
                } else if (t.getMessage() == null) {
                    errorMessage = "on failure error message is null";
                } else {
                    errorMessage = t.getMessage();
                }

                responseHandler.onError(errorMessage);
            }
        });
    }
}
