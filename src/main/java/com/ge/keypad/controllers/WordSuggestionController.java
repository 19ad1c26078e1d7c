/*
 * Looks up suggestions for a word and passes them to the given block.
 */
package com.ge.keypad.controllers;

public interface WordSuggestionController {
    public void suggesionsFor(String word, WordSuggestionBlock block);
}
