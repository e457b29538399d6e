/*
 * Checks ZipUtil.zipFiles. Entries are named relative to a base directory; given folders are
 * walked recursively, and empty ones are kept as "name/" entries. An IOException is thrown, with
 * no output file left behind, when a file lies outside base, is base itself, or when the given
 * files sit at different depths under base.
 */
package com.example.zhouyuxuan.addonmaker.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {
    /**
     * TemporaryFolder gives each test a fresh root and removes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void entriesAreRelativeToBase() throws Exception {
        File base = tmp.newFolder("base");
        File a = new File(base, "a");
        new File(a, "empty").mkdirs();
        Files.write(new File(a, "x.txt").toPath(), "x".getBytes());
        File b = new File(base, "b.txt");
        Files.write(b.toPath(), "b".getBytes());
        File zip = new File(tmp.getRoot(), "out.zip");

        // a is a directory, so its contents are stored under "a/".
        ZipUtil.zipFiles(zip, base, new File[]{a, b});

        Set<String> names = new HashSet<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : java.util.Collections.list(z.entries())) names.add(e.getName());
            assertEquals("x", new String(z.getInputStream(z.getEntry("a/x.txt")).readAllBytes()));
        }
        // "a/" itself is absent: only an empty directory gets its own entry.
        assertEquals(Set.of("a/x.txt", "a/empty/", "b.txt"), names);
    }

    @Test
    public void refusesFilesOutsideBaseOrAtOtherDepths() throws Exception {
        File base = tmp.newFolder("base");
        File inner = new File(base, "a/x.txt");
        inner.getParentFile().mkdirs();
        inner.createNewFile();
        File top = new File(base, "b.txt");
        top.createNewFile();
        File outside = tmp.newFile("c.txt");
        // base2 begins with the same characters as base but is a sibling folder, so a check on the
        // name's prefix alone would not reject it.
        File sibling = new File(tmp.newFolder("base2"), "d.txt");
        sibling.createNewFile();
        File zip = new File(tmp.getRoot(), "out.zip");

        assertThrows(IOException.class, () -> ZipUtil.zipFiles(zip, base, new File[]{outside}));
        assertThrows(IOException.class, () -> ZipUtil.zipFiles(zip, base, new File[]{sibling}));
        assertThrows(IOException.class, () -> ZipUtil.zipFiles(zip, base, new File[]{base}));
        // top sits directly in base while inner is one level deeper, and mixing these two depths
        // is refused.
        assertThrows(IOException.class, () -> ZipUtil.zipFiles(zip, base, new File[]{top, inner}));
        // None of the refused calls left a zip behind.
        assertFalse(zip.exists());
    }
}
