/*
 * Static file helpers built on one copy loop with a 4096-byte buffer. Text is always encoded and
 * decoded as UTF-8. On an IO error the read helpers return null and the write helpers return
 * false, logging the stack trace instead of throwing; createFile is the only one that declares
 * IOException. Writers create missing parent directories, and writeStreamToFile closes the stream
 * it is given whether or not the write succeeds.
 */
package com.prilaren.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The files (not the directories) under dir, at any depth.
     */
    public static List<File> listFilesRecursive(File dir) {
        List<File> files = new ArrayList<>();
        // The search is depth-first: a subdirectory's files are added where that subdirectory
        // appears in listFiles order, and that order is not specified.
        for (File child : dir.listFiles()) {
            if (child.isDirectory()) {
                files.addAll(listFilesRecursive(child));
            } else {
                files.add(child);
            }
        }
        return files;
    }

    public static void createFile(String path) throws IOException {
        File file = new File(path);
        // Missing parents are created first. createNewFile leaves an existing file untouched.
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    public static void writeString(String content, String path) {
        // Always overwrites, so saving the same name twice keeps only the latest content.
        writeStreamToFile(new ByteArrayInputStream(content.getBytes(UTF_8)), path, true);
    }

    /**
     * Writes the stream into the file and closes it; an existing file is kept unless overwrite.
     *
     * @return false when writing failed
     */
    public static boolean writeStreamToFile(InputStream in, String path, boolean overwrite) {
        File file = new File(path);
        try {
            try {
                // When overwrite is false and the file exists, nothing is written, but the stream
                // is still closed and true is returned.
                if (overwrite || !file.exists()) {
                    file.getParentFile().mkdirs();
                    // FileOutputStream truncates an existing file before the copy.
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        out.close();
                    }
                }
            } finally {
                // Runs whether or not the write succeeded, so the caller never has to close the
                // stream.
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readText(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads stays intact.
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readFileText(String path) {
        try {
            return readText(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return false when the copy failed
     */
    public static boolean copyFile(String src, String dst) {
        try {
            return writeStreamToFile(new FileInputStream(src), dst, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Children are deleted first, because File.delete fails on a directory that is not empty. The
     * return value reports only whether the top file was deleted.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * @return false when the bitmap was not saved
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try {
            OutputStream out = new FileOutputStream(path);
            // PNG is lossless, so the quality value has no effect. The result is compress's own
            // success flag.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 at the end of the stream. Only len bytes of each read are written,
        // because a read can fill the buffer partly.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
