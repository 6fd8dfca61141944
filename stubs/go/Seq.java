/*
 * Stand-in for go.Seq, the runtime class of gomobile bindings (not served by Maven Central): the
 * members inter.Inter calls. touch() loads the native library behind inter.Inter; here that is the
 * tunnel stand-in built from stubs/native/inter.c (stubs/native/build.sh), loaded from the path in
 * the system property gojni.path, or else as libgojni from java.library.path.
 */
package go;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public abstract class Seq {
    static {
        String path = System.getProperty("gojni.path");
        if (path == null) {
            System.loadLibrary("gojni");
        } else {
            try {
                System.load(path);
            } catch (UnsatisfiedLinkError e) {
                // A JVM binds a library file to one class loader, and Robolectric gives each of its
                // sandboxes its own: a further sandbox loads a copy.
                try {
                    File copy = File.createTempFile("gojni", ".so");
                    copy.deleteOnExit();
                    Files.copy(new File(path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    System.load(copy.getPath());
                } catch (IOException io) {
                    throw e;
                }
            }
        }
    }

    private Seq() {
    }

    /** Loads the native library; called from the static initialiser of a bound package. */
    public static void touch() {
    }

    /** A Java proxy of an object that lives on the Go side. */
    public interface Proxy {
        int incRefnum();
    }

    /**
     * Keeps the Go object refnum alive while native code holds it. The stand-in library hands no Go
     * objects to Java, so there is nothing to count.
     */
    public static void incGoRef(int refnum, Proxy proxy) {
    }

    /** Ties the Go object refnum to the lifetime of proxy; nothing to tie in the stand-in. */
    public static void trackGoRef(int refnum, Proxy proxy) {
    }
}
