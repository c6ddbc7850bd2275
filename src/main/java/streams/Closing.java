package streams;

import java.io.Closeable;
import java.io.IOException;

public final class Closing {
    private Closing() {
    }

    /**
     * Ferme après un échec : l'échec de la fermeture elle-même est attaché à `cause` comme
     * exception supprimée, que l'appelant relance ensuite. Sans cause, la fermeture échoue
     * normalement.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
