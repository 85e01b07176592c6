/*
 * Static lookup functions that turn integer codes into small kind numbers, flags or categories.
 * Most are switches or equality tests that fall back to a default for any code they do not list.
 * categoryOf indexes a table filled in the static initializer, and lookupCode pairs two parallel
 * arrays through ArrayUtil.mapValue. Nothing changes after class initialization, so the methods
 * can be called in any order.
 */
package app.io.records;

import app.util.ArrayUtil;

public abstract class CodeTables {

    /**
     * Passed with targetCodes to ArrayUtil.mapValue in lookupCode. Both arrays hold 21 entries, so
     * position i here lines up with position i there, e.g. 256 with 19 and 276 with 15.
     */
    private static final int[] sourceCodes = {
            256, 257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267, 268, 269,
            270, 271, 272, 273, 274, 275, 276
    };
    private static final int[] targetCodes = {
            19, 100, 18, 20, 101, 102, 103, 104, 105, 106, 107, 108, 14, 16, 13,
            109, 110, 111, 112, 12, 15
    };
    /**
     * Indexed directly by code in categoryOf and assigned once in the static initializer. It holds
     * 23 entries, so valid indexes are 0 to 22.
     */
    private static final int[] categoryByIndex;

    /**
     * Code 255 is handled before the table lookup. Any other code outside 0 to 22, negatives
     * included, throws ArrayIndexOutOfBoundsException; e.g. categoryOf(9) returns 13.
     */
    public static final int categoryOf(int code) {
        if (code == 255) {
            return 1001;
        }
        return categoryByIndex[code];
    }

    public static final int hasTick(int code) {
        return code == 169 ? 1 : 0;
    }

    /**
     * Only 0x80, 0x82 and 0x83 have their own results; 0x81 and every other code share the default
     * 1.
     */
    public static final int controlKind(int code) {
        switch (code) {
            case 0x80:
                return 0;
            case 0x82:
                return 2;
            case 0x83:
                return 3;
            default:
                return 1;
        }
    }

    public static int reserveFlag(int code) {
        return code == 240 ? 0 : 1;
    }

    /**
     * The listed codes give 0, 2, 3, 4 and 5, so 1 is never returned and 99 marks an unlisted
     * code.
     */
    public static int rangeKind(int code) {
        switch (code) {
            case 0x63:
                return 0;
            case 0x64:
                return 2;
            case 0x60:
                return 3;
            case 0x61:
                return 4;
            case 0x62:
                return 5;
            default:
                return 99;
        }
    }

    public static int levelKind(int code) {
        switch (code) {
            case 0xd0:
                return 0;
            case 0xd1:
                return 2;
            default:
                return 1;
        }
    }

    public static int bangFlag(int code) {
        return code == 0x21 ? 1 : 0;
    }

    public static int pFlag(int code) {
        return code == 0x50 ? 1 : 0;
    }

    public static int ribbonKind(int code) {
        switch (code) {
            case 0xb1:
                return 2;
            case 0xb2:
                return 3;
            case 0xb3:
                return 4;
            case 0xb4:
                return 5;
            default:
                return 1;
        }
    }

    public static int signalKind(int code) {
        switch (code) {
            case 0x91:
                return 1;
            case 0x92:
                return 2;
            case 0x93:
                return 3;
            case 0x94:
                return 4;
            default:
                return 0;
        }
    }

    public static final int markerKind(int code) {
        switch (code) {
            case 0xa1:
                return 1;
            case 0xa2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 0x42 is not listed, so it falls through to 0, while its neighbours 0x41 and 0x43 give 1 and
     * 2.
     */
    public static final int atSignKind(int code) {
        switch (code) {
            case 0x40:
                return 5;
            case 0x41:
                return 1;
            case 0x43:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Codes come in pairs with the same result: 0x40 and 65 give 4, and 66 and 67 give 6.
     */
    public static final int groupKind(int code) {
        switch (code) {
            case 0x40:
                return 4;
            case 65:
                return 4;
            case 66:
                return 6;
            case 67:
                return 6;
            default:
                return 1;
        }
    }

    public static final int digitKind(int code) {
        switch (code) {
            case 0x31:
                return 1;
            case 0x32:
                return 2;
            default:
                return 0;
        }
    }

    public static final int nonStandard(int code) {
        return code == 0xa4 ? 0 : 1;
    }

    public static int flagC1(int code) {
        return code == 0xc1 ? 1 : 0;
    }

    /**
     * 0xe3 is not listed, so it reaches the default and yields 3, filling the gap between 2 and 4.
     */
    public static final int colorKind(int code) {
        switch (code) {
            case 0xe0:
                return 0;
            case 0xe1:
                return 1;
            case 0xe2:
                return 2;
            case 0xe4:
                return 4;
            default:
                return 3;
        }
    }

    /**
     * The result for a code absent from sourceCodes depends on ArrayUtil.mapValue.
     */
    public static final int lookupCode(int code) {
        return ArrayUtil.mapValue(sourceCodes, code, targetCodes);
    }

    static {
        int[] codes = {
                1000, 0xc9, 0xca, 0x19c, 0x19d, 0x192, 0x199, 0x198, 0x19a, 13, 0x66, 0x197,
                0x193, 0x19b, 400, 400, 0x19e, 0x194, 0x191, 200, 0x195, 0x196, 0x1a4
        };
        categoryByIndex = codes;
    }
}
