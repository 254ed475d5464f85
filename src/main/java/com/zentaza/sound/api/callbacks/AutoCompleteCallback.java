package com.zentaza.sound.api.callbacks;

import java.util.ArrayList;

/**
 * Receives a suggestion lookup outcome: the suggestions with status and message strings, or an
 * error text.
 */
public interface AutoCompleteCallback {

    void onResult(String status, String message, ArrayList<String> suggestions);

    void onError(String err);

}
