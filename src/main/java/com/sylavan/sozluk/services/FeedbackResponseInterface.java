/*
 * Callback pair through which FeedbackService reports each feedback outcome.
 */
package com.sylavan.sozluk.services;

public interface FeedbackResponseInterface
{
    void onSuccess();
    void onError(String message);
}
