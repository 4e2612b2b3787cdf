/*
 * Feedback reply: a success flag plus an error message.
 */
package com.sylavan.sozluk.models;

import com.google.gson.annotations.SerializedName;

public class FeedbackResponseModel {
    @SerializedName("IsSuccessful")
    public boolean isSuccessful;

    @SerializedName("ExceptionMessage")
    public String exceptionMessage;


}
