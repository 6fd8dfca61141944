package com.belvitec.godTurtle.tv.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The IP database that BaseApplication copies from assets/xiongmao.dat into internal storage.
 * Nothing looks addresses up yet, so loading keeps the file's bytes in memory.
 */
public class IP {
    private static byte[] data;

    public static synchronized void load(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
