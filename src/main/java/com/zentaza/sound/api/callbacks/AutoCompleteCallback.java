package com.zentaza.sound.api.callbacks;

import java.util.ArrayList;

/**
 * Receives a suggestion lookup outcome: a status string, the query and its suggestions, or an
 * error text.
 */
public interface AutoCompleteCallback {

    void onResult(String status, String query, ArrayList<String> suggestions);

    void onError(String err);

}
