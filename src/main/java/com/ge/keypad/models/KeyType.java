/*
 * Kinds of keys: character keys, editing keys such as space, enter, shift and backspace, and keys
 * that switch pads or open settings.
 */
package com.ge.keypad.models;

public enum KeyType {
        text,
        vowel,
        ascii,
        phonetix,
        none,
        space,
        emoji,
        suggestion,
        buffer,
        enter,
        shift,
        backspace,
        textPad,
        textUnicodePad,
        emojiPad,
        emojiAllPad,
        settings
    }
