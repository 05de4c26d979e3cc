/*
 * File-system helpers: byte copying between files, recursive deletion, recursive size, whole-file
 * text reading and writing in a named charset, and zip extraction into a directory. Each method
 * works only on its arguments and holds no state between calls. Failures are reported through
 * false or null returns, and some also print a stack trace.
 */
package cn.cc.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

public class FileUtil {

    public static String defaultCharset = "utf-8";

    @SneakyThrows
    public static boolean copyFile(File src, File des) {
        if (!src.isFile()) {
            return false;
        }

        if (des.exists()) {
            if (!des.isFile()) {
                return false;
            }
            des.delete();
            // A failure to recreate the file is ignored; FileOutputStream below still creates or
            // truncates it.
            try {
                des.createNewFile();
            } catch (IOException e) {
            }
        }

        InputStream is = null;
        OutputStream ous = null;
        try {
            is = new FileInputStream(src);
            ous = new FileOutputStream(des);
            // Copies in 1 KB chunks until read returns -1 at end of file.
            byte b[] = new byte[1024];
            int c = is.read(b);
            while (-1 != c) {
                ous.write(b, 0, c);
                c = is.read(b);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (ous != null) {
                    ous.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Returning from finally also discards any exception still leaving the try block.
                return false;
            }
        }
        return true;
    }

    public static boolean deleteFile(String path) {
        File f = new File(path);
        return deleteRecursively(f);
    }

    /**
     * Works depth-first because File.delete fails on a non-empty directory. It stops at the first
     * child that can't be deleted, leaving the remaining entries in place. A plain file is deleted
     * directly, and null gives false.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!deleteRecursively(file)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * A missing folder (listFiles gives null) counts as empty. The sum covers regular file sizes
     * only.
     */
    public static long getFolderSize(File file) throws Exception {
        File flist[] = file.listFiles();
        long size = 0;
        if (flist == null) {
            return size;
        }
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFolderSize(flist[i]);

            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    public static String readText(File file, String charset) {
        try {
            FileInputStream fi = new FileInputStream(file);
            // The buffer is sized by available() and filled with one read. Any exception,
            // including an unknown charset name, yields null.
            byte[] buffer = new byte[fi.available()];
            fi.read(buffer);
            fi.close();
            return new String(buffer, charset);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeText(String text, File file, String charset) {
        // Missing parent directories are created first; if mkdirs fails, opening the file fails
        // and the method returns false.
        File fp = file.getParentFile();
        if (null != fp && !fp.exists()) {
            fp.mkdirs();
        }
        try {
            byte[] buffer = text.getBytes(charset);
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(buffer);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * @param srcZipPath
     *            压缩包绝对路径。
     * @param saveDirPath
     *            目的路径。
     * @return 最后解压出的文件路径；没有解压出文件时返回null
     */
    public static String unzip(String srcZipPath, String saveDirPath) {
        // A trailing separator is needed because entry paths below are built by plain
        // concatenation.
        if (!saveDirPath.endsWith(File.separator)) {
            saveDirPath = saveDirPath + File.separator;
        }

        ZipFile zipFile = null;
        String entryFilePath = null;
        InputStream in = null;
        OutputStream out = null;
        byte[] buf = new byte[16 * 1024];
        int len;
        try {
            zipFile = new ZipFile(srcZipPath);
            // The canonical base confines extraction. Any entry whose canonical path falls outside
            // it is skipped. Example: base "/data/out" and entry "../evil" resolve to
            // "/data/evil", which doesn't start with "/data/out/". Comparing with the
            // separator-terminated prefix also stops a sibling such as "/data/out2" from passing.
            String baseDir = new File(saveDirPath).getCanonicalPath();
            String basePrefix = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                String entryPath = saveDirPath + entry.getName();
                // The test runs on the full path, save directory included, not only on the entry
                // name.
                if (entryPath.contains("__MACOSX")) {
                    continue;
                }
                File entryFile = new File(entryPath);
                String entryCanonicalPath = entryFile.getCanonicalPath();
                if (!entryCanonicalPath.equals(baseDir) && !entryCanonicalPath.startsWith(basePrefix)) {
                    continue;
                }

                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    // Parents are created because an archive may list a file without, or before,
                    // its directory entry.
                    File entryParent = entryFile.getParentFile();
                    if (entryParent != null && !entryParent.exists()) {
                        entryParent.mkdirs();
                    }
                    in = zipFile.getInputStream(entry);
                    out = new FileOutputStream(entryFile);
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    // Streams are nulled after closing so that the cleanup below closes only what
                    // an exception left open.
                    in.close();
                    in = null;
                    out.close();
                    out = null;
                    // Only the most recently extracted file path is kept; directory entries don't
                    // change it.
                    entryFilePath = entryFile.getPath();
                }
            }
        } catch (Exception e) {
            // Any exception ends extraction at that entry. Files already written stay on disk, and
            // the last one's path is still returned.
            e.printStackTrace();
        }

        try {
            if (zipFile != null) {
                zipFile.close();
            }
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return entryFilePath;
    }

}
