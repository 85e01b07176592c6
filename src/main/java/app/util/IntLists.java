package app.util;

/**
 * Tests on lists of int pairs, where -2 stands for any value.
 */
public class IntLists {

    private IntLists() {
    }

    /**
     * Whether the list holds a pair that matches first and second; -2 on either side matches any.
     */
    public static boolean matches(IntList list, int first, int second) {
        if (list == null) return false;
        for (int i = 0, n = list.pairCount(); i < n; i++) {
            if (same(list.getFirst(i), first) && same(list.getSecond(i), second)) return true;
        }
        return false;
    }

    private static boolean same(int a, int b) {
        return a == b || a == -2 || b == -2;
    }
}
