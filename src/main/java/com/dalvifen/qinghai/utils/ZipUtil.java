/*
 * Extracts every entry of a zip archive into the archive's own folder, streaming each file through
 * one reusable 8 KB buffer.
 */
package com.dalvifen.qinghai.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具
 */
public class ZipUtil {

    /**
     * 把 zip 解压到它所在的文件夹，按条目路径建立子文件夹，同名文件被覆盖；
     * 文件不是 zip（例如下载不完整）时抛出异常
     *
     * @param zipPath zip 文件路径
     */
    public static void unZip(String zipPath) throws Exception {
        File zip = new File(zipPath);
        // Entries are resolved against the zip's parent folder. A bare file name has a null
        // parent, which makes the entries resolve against the working directory.
        File outDir = zip.getParentFile();
        // try-with-resources closes the archive even when an entry fails, and the exception still
        // reaches the caller.
        try (ZipFile zipFile = new ZipFile(zip)) {
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File outFile = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                } else {
                    // Archives do not always contain separate directory entries, so each file's
                    // parent folders are created before writing.
                    outFile.getParentFile().mkdirs();
                    try (InputStream is = zipFile.getInputStream(entry);
                         OutputStream os = new FileOutputStream(outFile)) {
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                    }
                }
            }
        }
    }
}
