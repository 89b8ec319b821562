/*
 * Builds and reads registration strings: a digit offset from 1 to 9, the prefix letters shifted
 * forward by that offset within A–Z, then the number written twice by a
 * VariableBaseNumberGenerator of base 26, first reversed and then forward. Decoding relies on
 * fixed positions: characters 0–2 for the coded prefix, 3–6 for the reversed number, and 7 onward
 * for the forward number. So it fits a two-letter prefix and a four-character reversed part.
 */
package com.calvetor.applicationutilities;

import java.util.Random;

public class RegistrationNumberGenerator {
	private VariableBaseNumberGenerator numberGenerator;
	private Random random;

	/**
	* Generates and decodes registration numbers.
	*/
	public RegistrationNumberGenerator() {
		super();
		// Seeded with the current time, so the offset varies from run to run.
		random = new Random(System.currentTimeMillis());
		numberGenerator = new VariableBaseNumberGenerator(26);
	}

	public String generateNumber(String prefix, long number) {
		StringBuffer buffer;

		// Codify prefix
		buffer = new StringBuffer(11);
		// nextInt(9) yields 0–8, so the offset is 1–9, always one digit, which decodePrefix reads
		// back with Character.digit.
		buffer.append(codePrefix(prefix, random.nextInt(9) + 1));
		buffer.append(numberGenerator.generateNumberReversed(number));
		buffer.append(numberGenerator.generateNumber(number));
		return buffer.toString();
	}

	public String decodeNumber(String number) {
		String prefix;
		StringBuffer buffer;
		long convNum;

		number = number.toUpperCase();
		buffer = new StringBuffer();
		prefix = decodePrefix(number);
		decodeFirstNumber(number);

		// Only the value from position 7 onward goes into the result, after the decoded prefix,
		// e.g. "AB" followed by "123".
		convNum = decodeSecondNumber(number);
		
		buffer.append(prefix);
		buffer.append(Long.toString(convNum));
		return buffer.toString();
	}

	public long decodeFirstNumber(String number) {
		long convNum;

		number = number.toUpperCase();
		// Characters 3 to 6 hold the reversed form of the number.
		convNum = numberGenerator.convertReversedToLong(number.substring(3, 7));
		return convNum;
	}

	public long decodeSecondNumber(String number) {
		long convNum;

		number = number.toUpperCase();
		convNum = numberGenerator.convertToLong(number.substring(7));
		return convNum;
	}

	private String codePrefix(String prefix, int offset) {
		int length;
		StringBuffer buffer;
		char start;
		char end;
		int c;
		int i;

		prefix = prefix.toUpperCase();
		length = prefix.length();
		buffer = new StringBuffer(length);
		start = 'A';
		end = 'Z';
		for (i = 0; i < length; i++) {
			c = (int) prefix.charAt(i) + offset;
			// Wraps past 'Z', e.g. 'Y' with offset 3 is 92, which is more than 90, so it becomes
			// 92 − 90 + 64 = 66, which is 'B'.
			if (c > end) {
				c = c - end + (start - 1);
			}
			buffer.append((char) c);
		}
		// The offset digit leads, followed by the shifted letters, e.g. "AB" with offset 3 gives
		// "3DE".
		return new StringBuffer(Integer.toString(offset)).append(buffer.toString()).toString();
	}

	public String decodePrefix(String number) {
		String prefix;
		int offset;
		int length;
		int i, c;
		StringBuffer buffer;
		char start, end;

		// Only the first three characters are read: the offset digit and two coded letters.
		prefix = number.substring(0, 3);
		prefix = prefix.toUpperCase();
		offset = Character.digit(prefix.charAt(0), 10);
		length = prefix.length() - 1;
		buffer = new StringBuffer(length);
		start = 'A';
		end = 'Z';

		for (i = 1; i <= length; i++) {
			c = (int) prefix.charAt(i) - offset;
			// Reverses the wrap, e.g. 'B' (66) minus 3 is 63, which is below 'A', so it becomes 90
			// + 1 − (65 − 63) = 89, which is 'Y'.
			if (c < start) {
				c = end + 1 - (start - c);
			}
			buffer.append((char) c);
		}
		return buffer.toString();
	}
}
