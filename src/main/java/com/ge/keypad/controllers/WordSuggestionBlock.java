/*
 * Callback that receives the suggested words for one lookup as an array.
 */
package com.ge.keypad.controllers;

public interface WordSuggestionBlock {
    public void suggesions(String[] words);
}
