package com.melvolio.languagehandlers;

import com.melvolio.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Prepares Bangla text for display. Where the platform renders Bangla (API 16 and up) the text
 * is left as it is; below that it is converted from Unicode into the glyph encoding of the
 * bundled SutonnyMJ (Bijoy) font, with the pre-base vowel signs moved before their consonant.
 */
public class BanglaHandler {

	private static final String HASANTA = "\u09CD";

	/** Unicode Bangla to SutonnyMJ glyphs; two-letter keys are tried before single letters. */
	private static final String[][] GLYPHS = {
			{ HASANTA + "\u09AF", "\u00A8" }, { HASANTA + "\u09B0", "\u00AA" },
			{ "অ", "A" }, { "আ", "Av" }, { "ই", "B" }, { "ঈ", "C" }, { "উ", "D" }, { "ঊ", "E" },
			{ "ঋ", "F" }, { "এ", "G" }, { "ঐ", "H" }, { "ও", "I" }, { "ঔ", "J" },
			{ "ক", "K" }, { "খ", "L" }, { "গ", "M" }, { "ঘ", "N" }, { "ঙ", "O" },
			{ "চ", "P" }, { "ছ", "Q" }, { "জ", "R" }, { "ঝ", "S" }, { "ঞ", "T" },
			{ "ট", "U" }, { "ঠ", "V" }, { "ড", "W" }, { "ঢ", "X" }, { "ণ", "Y" },
			{ "ত", "Z" }, { "থ", "_" }, { "দ", "`" }, { "ধ", "a" }, { "ন", "b" },
			{ "প", "c" }, { "ফ", "d" }, { "ব", "e" }, { "ভ", "f" }, { "ম", "g" },
			{ "য", "h" }, { "র", "i" }, { "ল", "j" }, { "শ", "k" }, { "ষ", "l" },
			{ "স", "m" }, { "হ", "n" }, { "\u09DC", "o" }, { "\u09DD", "p" }, { "\u09DF", "q" },
			{ "ৎ", "r" }, { "ং", "s" }, { "ঃ", "t" }, { "ঁ", "u" },
			{ "া", "v" }, { "ি", "w" }, { "ী", "x" }, { "ু", "y" }, { "ূ", "~" },
			{ "ৃ", "\u2026" }, { "ে", "\u2021" }, { "ৈ", "\u2030" }, { "ৗ", "\u0160" },
			{ HASANTA, "&" }, { "।", "|" },
			{ "০", "0" }, { "১", "1" }, { "২", "2" }, { "৩", "3" }, { "৪", "4" },
			{ "৫", "5" }, { "৬", "6" }, { "৭", "7" }, { "৮", "8" }, { "৯", "9" } };

	private static final Map<String, String> GLYPH_MAP = new HashMap<String, String>();
	static {
		for (String[] glyph : GLYPHS)
			GLYPH_MAP.put(glyph[0], glyph[1]);
	}

	public static String formatBangla(String text) {
		// null and supported devices get the input back unchanged.
		if (Constants.isBanglaFontSupported || text == null)
			return text;
		// o and au are written as e-sign + consonant + aa / au length mark in this font.
		String reordered = movePreBaseSigns(text.replace("\u09CB", "\u09C7\u09BE").replace("\u09CC", "\u09C7\u09D7"));
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < reordered.length(); i++) {
			// The pair is looked up first so that hasanta + ya or ra gets its own glyph, not
			// hasanta's & followed by the consonant.
			String two = (i + 1 < reordered.length()) ? reordered.substring(i, i + 2) : null;
			if (two != null && GLYPH_MAP.containsKey(two)) {
				out.append(GLYPH_MAP.get(two));
				i++;
			} else {
				String one = reordered.substring(i, i + 1);
				// Characters with no entry, such as spaces and Latin letters, pass through
				// unchanged.
				out.append(GLYPH_MAP.containsKey(one) ? GLYPH_MAP.get(one) : one);
			}
		}
		return out.toString();
	}

	/** Moves each of ি, ে and ৈ before the consonant, or the conjunct, that it follows. */
	private static String movePreBaseSigns(String text) {
		StringBuilder b = new StringBuilder(text);
		// Starts at 1 because a sign at 0 has no consonant before it. Moving a sign back from i
		// leaves everything after i in place, so the loop resumes without revisiting it.
		for (int i = 1; i < b.length(); i++) {
			char sign = b.charAt(i);
			if (sign != 'ি' && sign != 'ে' && sign != 'ৈ')
				continue;
			int start = i - 1;
			// A sign after a non-consonant, such as a space or another sign, stays where it is.
			if (!isConsonant(b.charAt(start)))
				continue;
			// Walks back over consonant + hasanta pairs so the sign lands before the whole
			// conjunct. In মিষ্টি the second ি goes before ষ, not ট.
			while (start >= 2 && b.charAt(start - 1) == HASANTA.charAt(0) && isConsonant(b.charAt(start - 2)))
				start -= 2;
			b.deleteCharAt(i);
			b.insert(start, sign);
		}
		return b.toString();
	}

	private static boolean isConsonant(char c) {
		return (c >= 'ক' && c <= 'হ') || (c >= '\u09DC' && c <= '\u09DF');
	}
}
