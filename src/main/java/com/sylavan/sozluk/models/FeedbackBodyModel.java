/*
 * Request body for user feedback, serialized by Gson with capitalized keys; the client field is
 * always sent as Android because the constructor leaves it at its initial value.
 */
package com.sylavan.sozluk.models;

import com.google.gson.annotations.SerializedName;

public class FeedbackBodyModel {
    @SerializedName("Email")
    String email;

    @SerializedName("Message")
    String message;

    @SerializedName("NameSurname")
    String nameSurname;

    @SerializedName("Client")
    String client = "Android";

    public FeedbackBodyModel(String email, String message, String nameSurname) {
        this.email = email;
        this.message = message;
        this.nameSurname = nameSurname;
    }
}
