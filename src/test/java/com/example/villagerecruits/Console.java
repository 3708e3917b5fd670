package com.example.villagerecruits;

import net.minecraft.server.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/**
 * Test helper: runs console lines through the stand-in server's start and returns what it printed.
 * A line is a String, or a {@code Function<String, String>} that makes the line, when the console reaches it,
 * from what was printed so far.
 */
final class Console {
    private Console() {}

    /** A fresh world in a new temporary folder. */
    static String run(Object... lines) throws Exception {
        return run(Files.createTempDirectory("vr-world"), lines);
    }

    /** The world in {@code dir} (a second run on the same folder is a restart). */
    @SuppressWarnings("unchecked")
    static String run(Path dir, Object... lines) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush, so every print is already in buf when a Function line reads it.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        Iterator<Object> it = List.of(lines).iterator();
        try {
            // Main.run reads lines until the reader reports its end; System.out stays redirected
            // the whole time.
            Main.run(dir, new Reader() {
                String next = "";

                @Override
                public int read(char[] c, int off, int len) {
                    if (next.isEmpty()) {
                        if (!it.hasNext()) return -1;
                        Object o = it.next();
                        // A Function gets all output so far, and its line is built only now, not
                        // up front.
                        next = (o instanceof Function<?, ?> f ? ((Function<String, String>) f).apply(buf.toString(StandardCharsets.UTF_8)) : o) + "\n";
                    }
                    // A line longer than len is handed out over several reads.
                    int n = Math.min(len, next.length());
                    next.getChars(0, n, c, off);
                    next = next.substring(n);
                    return n;
                }

                @Override
                public void close() {}
            });
        } finally {
            System.setOut(old);
        }
        String out = buf.toString(StandardCharsets.UTF_8);
        // Echoed to the real stdout so the test log still shows the run.
        old.print(out);
        return out;
    }
}
