package com.example.villagerecruits;

import net.minecraft.server.Main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Test helper: runs console lines through the stand-in server's start and returns what it printed. */
final class Console {
    private Console() {}

    /** A fresh world in a new temporary folder. */
    static String run(String... lines) throws Exception {
        return run(Files.createTempDirectory("vr-world"), lines);
    }

    /** The world in {@code dir} (a second run on the same folder is a restart). */
    static String run(Path dir, String... lines) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            Main.run(dir, new StringReader(String.join("\n", lines)));
        } finally {
            System.setOut(old);
        }
        String out = buf.toString(StandardCharsets.UTF_8);
        old.print(out);
        return out;
    }
}
