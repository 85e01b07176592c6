package app.sort;

public class ShortSort {
    /**
     * Sorts the first count values ascending (insertion sort, stable), reporting every exchange to
     * swapper when it is not null.
     */
    public static void sort(short[] values, int count, Swapper swapper) {
        for (int i = 1; i < count; i++) {
            for (int j = i; j > 0 && values[j - 1] > values[j]; j--) {
                short t = values[j];
                values[j] = values[j - 1];
                values[j - 1] = t;
                if (swapper != null) {
                    swapper.swap(j - 1, j);
                }
            }
        }
    }
}
