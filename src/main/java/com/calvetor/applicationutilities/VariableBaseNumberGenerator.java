/*
 * Converts longs to and from strings in a base whose digits are letters starting at 'A'. A forward
 * table and a reversed table give two encodings of the same value. Output is left-padded to four
 * characters with each table's zero digit, and the matching convert method reads it back.
 */
package com.calvetor.applicationutilities;

public class VariableBaseNumberGenerator{
    //Non Standard Number Base
    private int radix;
    private char[] fdigits;
    private char[] bdigits;

    /**
     * For radix 3, fdigits is A,B,C and bdigits is C,B,A, so digit zero is A in one table and C in
     * the other.
     */
    public VariableBaseNumberGenerator(int radix){
        this.radix=radix;
        fdigits=new char[radix];
        bdigits=new char[radix];
        int i=0;
        int digit=65;
        while(i<radix){
            fdigits[i]=(char)digit;
            i++;
            digit++;
        }
        int reverseIndex=radix-1;
        int reverseDigit=65;
        while(reverseIndex>=0){
            bdigits[reverseIndex]=(char)reverseDigit;
            reverseIndex--;
            reverseDigit++;
        }
    }

    public String generateNumber(long seed){
        // With radix 3 and seed 5: 5 is 12 in base 3, which gives BC, padded to AABC; the reversed
        // form gives BA, padded to CCBA.
        return padString(toString(seed,fdigits),4,fdigits[0]);
    }

    public String generateNumberReversed(long seed){
        return padString(toString(seed,bdigits),4,bdigits[0]);
    }

    public long convertToLong(String number){
        return convertToLong(number,fdigits);
    }

    public long convertReversedToLong(String number){
        return convertToLong(number,bdigits);
    }

    private long convertToLong(String number,char[] digits){
        long base=0;
        int length=number.length();
        for(int i=0;i<length;i++){
            // Each character adds its table index times radix raised to its place: AABC in radix 3
            // gives 0+0+1*3+2*1 = 5.
            double mult=Math.pow(radix,length-(i+1));
            int value=findDigit(digits,number.charAt(i));
            base+=mult*value;
        }
        return base;
    }

    private String padString(String string,int pad,char c){
        StringBuffer buffer=new StringBuffer(string);
        for(int i=buffer.length();i<pad;i++){
            buffer.insert(0,c);
        }
        return buffer.toString();
    }

    private String toString(long i,char[] digits) {
        // An out-of-range radix is overwritten to 10 in the field itself, and radix 10 returns
        // plain decimal from Long.toString without using the digit table.
        if (radix < 2  ||  radix > 36){
            radix = 10;
        }
        if (radix == 10){
            return Long.toString(i);
        }
        char buf[] = new char[65];
        int charPos = 64;
        boolean negative = (i < 0);
        // Digits are taken from a non-positive value, so Long.MIN_VALUE, which has no positive
        // counterpart, is handled as well.
        if (!negative){
            i = -i;
        }
        while (i <= -radix) {
            buf[charPos--] = digits[(int)(-(i % radix))];
            i = i/radix;
        }
        buf[charPos] = digits[(int)(-i)];
        if (negative) {
            buf[--charPos] = '-';
        }
        return new String(buf, charPos, (65 - charPos));
    }

    private int findDigit(char[] digits,char key){
        //This is used when converting from string to long
        int index=-1;
        for(int i=0;i<digits.length;i++){
            if(digits[i]==key){
                index=i;
                break;
            }
        }
        return index;
    }
}
