package app.strings;

/**
 * Ids of numbered strings: a list's base id ends in decimal digits, which count its entries up
 * from the base, "L000" for entry 0 and "L013" for entry 13.
 */
public class StringIds {

    private StringIds() {
    }

    public static int idOf(int baseId, int index) {
        int id = baseId;
        for (int shift = 0; index != 0 && shift < 32; shift += 8) {
            int sum = (id >>> shift & 0xff) - '0' + index;
            id = id & ~(0xff << shift) | ('0' + sum % 10) << shift;
            index = sum / 10;
        }
        return id;
    }
}
