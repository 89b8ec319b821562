/*
 * Contract for producing a number string from a long index.
 */
package com.calvetor.applicationutilities;

public interface NumberGenerator {

    String generateNumber(long index);

}
