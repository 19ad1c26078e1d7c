/*
 * Four ways text can be capitalized: none, words, sentenses, allCharacters.
 */
package com.ge.keypad.models;

public enum Capitalization {
    none,
    words,
    sentenses,
    allCharacters
}
