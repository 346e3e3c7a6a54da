/*
 * Checks the last digit of a ten-character code against a weighted mod-11 checksum of the first
 * nine. It returns 0 on a match, 1 on a mismatch, -1 for any other length and 2 if an exception is
 * thrown.
 */
package ir.fenrelor.work.iran.Class;

import junit.framework.TestCase;

public class Class_CodeMeli extends TestCase {
    public int Calculate(CharSequence codeMeli) throws Exception {

        int natije = -1;

        String test_melicod = String.valueOf(codeMeli);

        try {

            if (codeMeli.length() == 10) {

                // The weights run from 10 down to 2, and subtracting 48 ('0') turns each char into
                // its digit. For example, 000000001 sums to 2, and a remainder of 2 becomes 9, so
                // "0000000019" returns 0.
                long checkValue = (((test_melicod.charAt(0) - 48) * 10) + ((test_melicod.charAt(1) - 48) * 9) +
                        ((test_melicod.charAt(2) - 48) * 8) + ((test_melicod.charAt(3) - 48) * 7) +
                        ((test_melicod.charAt(4) - 48) * 6) + ((test_melicod.charAt(5) - 48) * 5) +
                        ((test_melicod.charAt(6) - 48) * 4) + ((test_melicod.charAt(7) - 48) * 3) +
                        ((test_melicod.charAt(8) - 48) * 2)) % 11;

                if (checkValue >= 2) {
                    checkValue = 11 - checkValue;
                }
                if (test_melicod.charAt(9) - 48 == checkValue) {
                    natije = 0;
                } else {
                    natije = 1;

                }
            }
        }catch (Exception e)
        {
            natije = 2;

        }

        return natije;
    }


}
