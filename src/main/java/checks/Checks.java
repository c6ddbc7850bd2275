package checks;

public final class Checks {
    private Checks() {
    }

    /** Égalité qui accepte null des deux côtés. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
