/*
 * Callbacks through which a layout controller tells its delegate to insert text, show a suggestion
 * list with the current buffer, or add or discard a suggestion and clear.
 */
package com.ge.keypad.controllers;

import java.util.ArrayList;

public interface ControllerFeedbackReceiver {
     void phoneticControllerAddFirstSuggestionAndClear();
     void phoneticControllerShowSuggestions(ArrayList<String> suggestions, String buf);
     void phoneticControllerInsertText(String txt, String buf);
     void phoneticDiscardSuggestionAndClear();
}
