/*
 * Supplies everything keyed by LayoutType: the available layouts, their keys as nested lists, font
 * sizes, titles, icons and the saved layouts. It also builds a layout controller bound to a
 * feedback receiver and gives the word suggestion controller. It counts characters around the
 * cursor and says whether word suggestions are on.
 */
package com.ge.keypad.controllers;

import android.graphics.drawable.Drawable;

import com.ge.keypad.models.KeyInfo;
import com.ge.keypad.models.LayoutType;

import java.util.List;

public interface DataStoreTemplate {
    LayoutType[] getLayoutList();
    List<List<KeyInfo>> getKeySet(LayoutType tp);
    int fontSizeForToolBar(LayoutType type);
    int fontSizeFor(LayoutType type);
    String titleFor(LayoutType type);
    Drawable iconFor(LayoutType type);
    LayoutType getSavedLayoutType();
    LayoutType getSavedUnicodeLayoutType();
    CommonController getLayoutController(LayoutType type, ControllerFeedbackReceiver delegate);
    WordSuggestionController getWordSuggestionController();
    /**
     * These take the text beside the cursor and return character counts.
     */
    int getCountToLastLetter(String text);
    int getCountToNextLetter(String text);
    int getEdgeOfCurrentLetter(String text);
    Boolean enableWordSuggestions();

}
