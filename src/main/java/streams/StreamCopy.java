package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopy {
    private StreamCopy() {
    }

    /** Recopie tous les octets de `in` dans `out` et rend leur nombre. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        var buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}
