package com.ge.unique;

import android.view.inputmethod.InputConnection;

import com.ge.keypad.controllers.CommonController;
import com.ge.keypad.controllers.ControllerFeedbackReceiver;
import com.ge.keypad.controllers.GeneralController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Phonetic layout: the Latin letters typed are read as Kannada and offered as suggestions through
 * the delegate, which keeps the buffer and commits what is chosen. Other keys, and backspace once
 * the buffer is empty, edit the field as GeneralController does.
 */
public class PhoneticController extends GeneralController implements CommonController {

	private static final String VIRAMA = "\u0ccd";

	private static final HashMap<String, String> consonants = new HashMap<>();
	/** The other form of the consonants that have two. */
	private static final HashMap<String, String> otherForms = new HashMap<>();
	/** Each vowel as { independent letter, sign after a consonant }. */
	private static final HashMap<String, String[]> vowels = new HashMap<>();

	static {
		String[] c = { "k", "ಕ", "kh", "ಖ", "g", "ಗ", "gh", "ಘ", "ch", "ಚ", "chh", "ಛ", "j", "ಜ",
				"jh", "ಝ", "t", "ತ", "th", "ಥ", "d", "ದ", "dh", "ಧ", "n", "ನ", "p", "ಪ", "ph", "ಫ",
				"f", "ಫ", "b", "ಬ", "bh", "ಭ", "m", "ಮ", "y", "ಯ", "r", "ರ", "l", "ಲ", "v", "ವ",
				"w", "ವ", "sh", "ಶ", "s", "ಸ", "h", "ಹ" };
		for (int i = 0; i < c.length; i += 2) {
			consonants.put(c[i], c[i + 1]);
		}
		String[] o = { "t", "ಟ", "th", "ಠ", "d", "ಡ", "dh", "ಢ", "n", "ಣ", "l", "ಳ", "sh", "ಷ" };
		for (int i = 0; i < o.length; i += 2) {
			otherForms.put(o[i], o[i + 1]);
		}
		String[] v = { "a", "ಅ", "", "aa", "ಆ", "\u0cbe", "i", "ಇ", "\u0cbf", "ee", "ಈ", "\u0cc0",
				"ii", "ಈ", "\u0cc0", "u", "ಉ", "\u0cc1", "oo", "ಊ", "\u0cc2", "uu", "ಊ", "\u0cc2",
				"e", "ಎ", "\u0cc6", "ae", "ಏ", "\u0cc7", "ai", "ಐ", "\u0cc8", "o", "ಒ", "\u0cca",
				"oa", "ಓ", "\u0ccb", "au", "ಔ", "\u0ccc" };
		for (int i = 0; i < v.length; i += 3) {
			vowels.put(v[i], new String[] { v[i + 1], v[i + 2] });
		}
	}

	private ControllerFeedbackReceiver delegate;

	public PhoneticController(ControllerFeedbackReceiver delegate) {
		this.delegate = delegate;
	}

	/**
	 * The buffer key: its Latin letters go into the field as typed.
	 */
	@Override
	public void asciiCharTyped(String text, InputConnection ic) {
		delegate.phoneticControllerInsertText(text, null);
	}

	/**
	 * A space first commits the first reading of the buffer and clears it.
	 */
	@Override
	public void spaceTapped(int tapCount, InputConnection ic) {
		if (tapCount == 1) {
			delegate.phoneticControllerAddFirstSuggestionAndClear();
		}
		super.spaceTapped(tapCount, ic);
	}

	/**
	 * Answers with the plain reading first, then readings that take the other form of the last
	 * two letters that have two forms, at most four in all.
	 */
	@Override
	public void suggestPhoneticText(String text) {
		ArrayList<String> suggestions = new ArrayList<>();
		if (text.length() > 0) {
			List<String> tokens = tokenize(text);
			ArrayList<Integer> twoForms = new ArrayList<>();
			for (int i = tokens.size() - 1; i >= 0 && twoForms.size() < 2; i--) {
				if (otherForms.containsKey(tokens.get(i))) {
					twoForms.add(i);
				}
			}
			for (int mask = 0; mask < 1 << twoForms.size(); mask++) {
				suggestions.add(read(tokens, twoForms, mask));
			}
		}
		delegate.phoneticControllerShowSuggestions(suggestions, text);
	}

	/**
	 * Splits the text into letters, the longest match first. A letter with no reading stays a
	 * token of its own.
	 */
	private List<String> tokenize(String text) {
		ArrayList<String> tokens = new ArrayList<>();
		int i = 0;
		while (i < text.length()) {
			int length = Math.min(3, text.length() - i);
			while (length > 1) {
				String part = text.substring(i, i + length);
				if (consonants.containsKey(part) || vowels.containsKey(part)) {
					break;
				}
				length--;
			}
			tokens.add(text.substring(i, i + length));
			i += length;
		}
		return tokens;
	}

	/**
	 * twoForms holds the indexes of the last two letters that have another form, the last first;
	 * bit n of mask takes the other form at twoForms.get(n).
	 */
	private String read(List<String> tokens, List<Integer> twoForms, int mask) {
		StringBuilder reading = new StringBuilder();
		for (int i = 0; i < tokens.size(); i++) {
			String token = tokens.get(i);
			if (consonants.containsKey(token)) {
				int bit = twoForms.indexOf(i);
				boolean other = bit >= 0 && (mask & (1 << bit)) != 0;
				reading.append(other ? otherForms.get(token) : consonants.get(token));
				if (i + 1 == tokens.size() || !vowels.containsKey(tokens.get(i + 1))) {
					reading.append(VIRAMA);
				}
			} else if (vowels.containsKey(token)) {
				boolean afterConsonant = i > 0 && consonants.containsKey(tokens.get(i - 1));
				reading.append(vowels.get(token)[afterConsonant ? 1 : 0]);
			} else {
				reading.append(token);
			}
		}
		return reading.toString();
	}
}
