/*
 * Starts one PosterServer on a port the system picks, then rewrites the app's shipped settings so
 * they reach it. pointAt calls port() for each matching setting, so the server starts on first
 * need and every rewritten value gets the same port. The settings file is read by a relative path,
 * so tests must run with the module directory as the working directory.
 */
package com.dalrabex.postermaker;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import server.PosterServer;

/** Test helper: the poster server stand-in on a free port, and the app's settings pointed at it. */
public final class TestServer {
    /**
     * Shared by all callers in this class loader. It stays null until the first port() call and is
     * never stopped here.
     */
    private static PosterServer server;

    /** Starts the stand-in once (per class loader) and gives its port. */
    public static synchronized int port() {
        try {
            if (server == null) {
                // Port 0 lets the system choose any free port. getPort then reports the port
                // actually bound.
                server = new PosterServer(0);
                server.start();
            }
            return server.getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Rewrites every shipped setting that names 127.0.0.1:8765 to the running stand-in's port. */
    public static void pointAt(Context context) {
        Properties shipped = new Properties();
        // The relative path resolves against the working directory.
        try (Reader in = Files.newBufferedReader(Paths.get("src/main/res/raw/settings.properties"))) {
            shipped.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("poster_prefs", Context.MODE_PRIVATE).edit();
        for (String key : shipped.stringPropertyNames()) {
            String value = shipped.getProperty(key);
            if (value.contains("127.0.0.1:8765")) {
                // Only the matching part of the value changes, so its scheme and path are kept.
                // Keys whose values don't match are not written, and whatever is already stored
                // for them stays.
                editor.putString(key, value.replace("127.0.0.1:8765", "127.0.0.1:" + port()));
            }
        }
        // commit writes synchronously, so the values are stored before an activity under test
        // reads them.
        editor.commit();
    }
}
