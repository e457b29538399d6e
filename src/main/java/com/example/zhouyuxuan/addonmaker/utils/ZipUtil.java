/*
 * Zips sibling files and folders into one zip, naming each entry by its path relative to a base
 * folder. zipFiles checks the inputs, then calls addToZip on each file, which walks down into
 * folders.
 */
package com.example.zhouyuxuan.addonmaker.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * 以相对路径压缩文件
     * @param zipFile   zip file
     * @param basePath main path which file path is relative to
     * @param files (children files of basePath)
     */
    public static void zipFiles(File zipFile, File basePath, File[] files) throws IOException {
        // Every file must lie strictly under basePath and all must sit at the same depth;
        // otherwise IOException is thrown before the zip file is opened.
        for (File file : files) {
            if (!isChildOf(file, basePath)) {
                throw new IOException(file.getAbsolutePath() + " is not a child of " + basePath.getAbsolutePath());
            }
        }
        if (!haveSameDepth(files)) {
            throw new IOException("Files are not siblings.");
        }

        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File f : files) {
                ZipUtil.addToZip(basePath.getAbsolutePath(), f, zipOutputStream);
            }
        } finally {
            // The stream is closed even when adding a file fails, which can leave a partial zip
            // behind.
            zipOutputStream.close();
        }
    }


    /**
     * Folders get no entry of their own unless they are empty, so only files and empty folders
     * appear in the zip.
     */
    private static void addToZip(String basePath, File file, ZipOutputStream zipOutputStream) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children.length == 0) {
                // The +1 skips the separator after basePath, so base /a and folder /a/b give the
                // entry "b/". A file /a/b/c.txt gives "b/c.txt".
                String entryName = file.getAbsolutePath().substring(basePath.length() + 1);
                entryName = entryName + File.separator;
                zipOutputStream.putNextEntry(new ZipEntry(entryName));
            } else {
                for (File c : children) {
                    addToZip(basePath, c, zipOutputStream);
                }
            }
        } else {
            byte[] buffer = new byte[1024 * 2];
            FileInputStream in = new FileInputStream(file.getAbsolutePath());
            try {
                zipOutputStream.putNextEntry(new ZipEntry(file.getAbsolutePath().substring(basePath.length() + 1)));
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, len);
                }
                zipOutputStream.closeEntry();
            } finally {
                in.close();
            }
        }
    }

    private static boolean isChildOf(File testFile, File maybeParent) {
        String parentPath = maybeParent.getAbsolutePath();
        String filePath = testFile.getAbsolutePath();

        // Requiring the separator keeps /a/bc from counting as a child of /a/b.
        return filePath.length() > parentPath.length() && filePath.startsWith(parentPath + File.separator);
    }

    // 检查文件层级是否一致
    private static boolean haveSameDepth(File[] files) {
        boolean same = true;
        // Depth is the number of parts after splitting the path on the separator. An empty files
        // array makes files[0] throw ArrayIndexOutOfBoundsException.
        int depth = files[0].getAbsolutePath().split(File.separator).length;

        for (int i = 1; i < files.length; i++) {
            File file = files[i];

            if (file.getAbsolutePath().split(File.separator).length != depth) {
                same = false;
                break;
            }
        }
        return same;
    }
}
