package collections;

public final class Capacities {
    private Capacities() {
    }

    /** Capacité initiale d'un ensemble haché qui tient `size` éléments sans grandir (facteur 0,75). */
    public static int forSize(int size) {
        return (int) Math.ceil(size / 0.75);
    }
}
