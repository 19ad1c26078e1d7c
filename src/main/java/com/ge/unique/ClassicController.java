package com.ge.unique;

import android.view.inputmethod.InputConnection;

import com.ge.keypad.controllers.CommonController;

import java.util.ArrayList;

public class ClassicController implements CommonController {

	private static final String VOWEL_SIGN_AA = "\u0cbe"; //aa matra
	private static final String VISARGA_SIGN = "\u0c83"; // visarga
	private static final String VOWEL_SIGN_AI = "\u0cc8"; // ai matra
	private static final String ANUSVARA_SIGN = "\u0c82"; // anuswara
	private static final String VOWEL_SIGN_AU = "\u0ccc"; // au matra
	private static final String VOWEL_SIGN_E = "\u0cc6"; // e matra
	private static final String VOWEL_SIGN_EE = "\u0cc7"; // ee matra
	private static final String VOWEL_SIGN_I = "\u0cbf"; // i matra
	private static final String VOWEL_SIGN_II = "\u0cc0"; // ii matra
	private static final String VOWEL_SIGN_O = "\u0cca"; // o matra
	private static final String VOWEL_SIGN_OO = "\u0ccb"; // oo matra
	private static final String VOWEL_SIGN_U = "\u0cc1"; // u matra
	private static final String VOWEL_SIGN_UU = "\u0cc2"; // uu matra
	private static final String VIRAMA = "\u0ccd"; // virama
	private static final String VOCALIC_R_SIGN = "\u0cc3"; // r matra
	private static final String VOCALIC_RR_SIGN = "\u0cc4"; // rr matra

	@Override
	public void textTyped(String text, InputConnection ic) {
		StringBuilder workingCharacter = new StringBuilder();
		ArrayList<String> vowelSymbols = new ArrayList<String>();
		int deletesToBeMade = getWorkingCharacterInContext(
				ic.getTextBeforeCursor(5, 0), workingCharacter, vowelSymbols);
		StringBuilder result;
		// With no base char before the cursor, leftover signs are deleted and the newest is
		// re-attached after the typed text. Otherwise the text is committed as is and nothing is
		// deleted.
		if (workingCharacter.toString().equals("")) {
			result = new StringBuilder(text);
		} else {
			result = new StringBuilder(text);
			vowelSymbols.clear();
			deletesToBeMade = 0;
		}
		String fullCharacter = buildFullCharacter(result.toString(),
				vowelSymbols);
		ic.deleteSurroundingText(deletesToBeMade, 0);
		ic.commitText(fullCharacter, 1);
	}

	@Override
	public void vowelTyped(String text, InputConnection ic) {
		StringBuilder workingCharacter = new StringBuilder();
		ArrayList<String> vowelSymbols = new ArrayList<String>();
		int deletesToBeMade = getWorkingCharacterInContext(
				ic.getTextBeforeCursor(5, 0), workingCharacter, vowelSymbols);
		// Typing the same short sign twice merges it into its long form. Any other vowel leaves
		// the existing sign as the only one, and the new vowel is not added.
		if (vowelSymbols.size() > 0) {
			String biggerVowel = getBiggerVowel(vowelSymbols.get(0), text);
			if (biggerVowel != null) {
				vowelSymbols.clear();
				vowelSymbols.add(biggerVowel);
			}
		} else {
			vowelSymbols.add(text);
		}
		// An empty base char makes buildFullCharacter return "", so the signs are only deleted.
		String fullCharacter = buildFullCharacter(workingCharacter.toString(),
				vowelSymbols);
		ic.deleteSurroundingText(deletesToBeMade, 0);
		ic.commitText(fullCharacter, 1);
	}

	@Override
	public void asciiCharTyped(String text, InputConnection ic) {
		this.clearLastUnfinishedChar(ic);
		ic.commitText(text, 1);
	}


	@Override
	public void backspaceTapped(InputConnection ic) {
		StringBuilder workingCharacter = new StringBuilder();
		ArrayList<String> vowelSymbols = new ArrayList<String>();
		int deletesToBeMade = getWorkingCharacterInContext(
				ic.getTextBeforeCursor(5, 0), workingCharacter, vowelSymbols);
		// Nothing before the cursor was scanned, so a single char is deleted.
		if (deletesToBeMade == 0) {
			ic.deleteSurroundingText(1, 0);
			return;
		}
		// A long sign steps back to its short form instead of being removed.
		if (vowelSymbols.size() == 1 && vowelSymbols.get(0).equals(VOWEL_SIGN_II)) {
			vowelSymbols.clear();
			vowelSymbols.add(VOWEL_SIGN_I);
		} else if (vowelSymbols.size() == 1 && vowelSymbols.get(0).equals(VOWEL_SIGN_EE)) {
			vowelSymbols.clear();
			vowelSymbols.add(VOWEL_SIGN_E);
		} else if (vowelSymbols.size() == 1 && vowelSymbols.get(0).equals(VOWEL_SIGN_OO)) {
			vowelSymbols.clear();
			vowelSymbols.add(VOWEL_SIGN_O);
		} else if (vowelSymbols.size() == 1 && vowelSymbols.get(0).equals(VOWEL_SIGN_UU)) {
			vowelSymbols.clear();
			vowelSymbols.add(VOWEL_SIGN_U);
		} else if (vowelSymbols.size() == 1 && vowelSymbols.get(0).equals(VOCALIC_RR_SIGN)) {
			vowelSymbols.clear();
			vowelSymbols.add(VOCALIC_R_SIGN);
		} else if (vowelSymbols.size() > 1) {
			vowelSymbols.remove(vowelSymbols.size() - 1);
		} else if (vowelSymbols.size() == 1) {
			vowelSymbols.clear();
		} else {
			ic.deleteSurroundingText(1, 0);
			return;
		}

		String fullCharacter = buildFullCharacter(workingCharacter.toString(),
				vowelSymbols);
		ic.deleteSurroundingText(deletesToBeMade, 0);
		ic.commitText(fullCharacter, 1);
	}

	@Override
	public void spaceTapped(int tapCount, InputConnection ic) {
		// Leftover signs are cleared first so the committed text does not follow them.
		this.clearLastUnfinishedChar(ic);
		if (tapCount == 1) {
			ic.commitText(" ", 1);
		} else if (tapCount == 2) {
			// The second tap replaces the space committed by the first tap with ". ".
			ic.deleteSurroundingText(1, 0);
			ic.commitText(". ", 1);
		}
	}
	
	@Override
	public void suggestPhoneticText(String text) {
	} // do nothing

	/**
	 * Obtains a single full width character plus the vowel symbols that
	 * follow it before the cursor.
	 */
	private int getWorkingCharacterInContext(CharSequence charSequence,
			StringBuilder workingCharacter, ArrayList<String> vowelSymbols) {
		// Scans at most the 5 chars before the cursor, right to left, so vowelSymbols is filled
		// newest first and index 0 is the sign nearest the cursor. For a base char followed by two
		// signs, the list is [second, first] and the result is 3. If no base char is found,
		// workingCharacter stays empty and the count covers only the signs.
		int context = charSequence != null ? charSequence.length() : 0;
		int deletesToBeMade = 0;
		while (context > 0) {
			String currentChar = Character.toString(charSequence
					.charAt(context - 1));
			// identify and collate the vowel symbols moving right to left
			if (!isVowelSymbol(currentChar)) {
				// we have reached the full width character that we
				// are interested in.
				workingCharacter.setLength(0);
				workingCharacter = workingCharacter.append(currentChar);
				deletesToBeMade++;
				break;
			} else {
				vowelSymbols.add(currentChar);
				deletesToBeMade++;
			}
			context--;
		}
		return deletesToBeMade;
	}

	/**
	 * Builds the full width character with a single vowel symbol appended
	 */
	private String buildFullCharacter(String workingCharacter,
			ArrayList<String> vowelSymbols) {
		if (workingCharacter == null || workingCharacter.equals("")) {
			return "";
		}
		StringBuilder fullCharacter = new StringBuilder(workingCharacter);

		// Index 0 is the most recently typed sign because the scan runs right to left.
		if (vowelSymbols.size() > 0) {
			// allow only the last typed one as at any given point there can be
			// only one vowel sign per syllable and has to be the last one.
			fullCharacter.append(vowelSymbols.get(0));
		}

		return fullCharacter.toString();
	}

	/**
	 * Identifies if a given character is a vowel symbol
	 */
	static boolean isVowelSymbol(String character) {
		if (character == null || character.equals("")) {
			return false;
		}
		// Only the first char of the string is tested.
		char currentChar = character.charAt(0);
		// checks if the given character is a vowel sign / virama / length mark / anuswara / visarga
		return (currentChar > '\u0cbd' && currentChar <= '\u0cd6' || currentChar == '\u0c82' || currentChar == '\u0c83');
	}

	/**
	 * Checks for the bigger form of the vowel given the current vowel sign and
	 * the vowel sign preceding it.
	 */
	private String getBiggerVowel(String precVowel, String currentVowel) {
		if (currentVowel.equals(VOWEL_SIGN_I) && precVowel.equals(VOWEL_SIGN_I)) {
			return VOWEL_SIGN_II;
		} else if (currentVowel.equals(VOWEL_SIGN_E) && precVowel.equals(VOWEL_SIGN_E)) {
			return VOWEL_SIGN_EE;
		} else if (currentVowel.equals(VOWEL_SIGN_O) && precVowel.equals(VOWEL_SIGN_O)) {
			return VOWEL_SIGN_OO;
		} else if (currentVowel.equals(VOWEL_SIGN_U) && precVowel.equals(VOWEL_SIGN_U)) {
			return VOWEL_SIGN_UU;
		} else if (currentVowel.equals(VOCALIC_R_SIGN) && precVowel.equals(VOCALIC_R_SIGN)) {
			return VOCALIC_RR_SIGN;
		}
		return null;
	}

	/**
	 * Clears trailing vowel symbols that have no full width character before them.
	 */
	private void clearLastUnfinishedChar(InputConnection ic) {
		StringBuilder workingCharacter = new StringBuilder();
		ArrayList<String> vowelSymbols = new ArrayList<String>();
		int deletesToBeMade = getWorkingCharacterInContext(
				ic.getTextBeforeCursor(5, 0), workingCharacter, vowelSymbols);
		if (workingCharacter.toString().equals("")) {
			ic.deleteSurroundingText(deletesToBeMade, 0);
		}
	}
}
