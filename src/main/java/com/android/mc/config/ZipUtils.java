/*
 * Creates and extracts zip archives with java.util.zip. zip and zipFiles open one ZipOutputStream
 * and let addToZip recurse through directories, writing each file as an entry named by its
 * relative path. unzip and unzipFiltered walk a ZipFile's entries, use isInsideDirectory to check
 * that each target resolves inside the destination, create folders and parents as needed, and
 * stream content through copyToFile. zip, zipFiles, unzip, unzipFiltered and getEntryNames close
 * their stream or ZipFile in a finally block, even when an entry fails.
 */
package com.android.mc.config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * zip工具类
 */
public class ZipUtils {

    /**
     * 2 MiB, used both as the stream buffer size and as the byte array size for each copy, so
     * every file copied allocates a 2 MiB array.
     */
    private static final int BUFFER_SIZE = 2 * 1024 * 1024;

    /**
     * 压缩文件或目录
     *
     * @param source
     *            压缩的源文件File对象
     * @param target
     *            压缩文件File对象，文件名要带后缀
     * @throws IOException
     */
    public static void zip(File source, File target) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target), BUFFER_SIZE));
        try {
            // The empty prefix makes the source's own name the top entry, so zipping folder "a"
            // yields entries like "a" + separator + "b.txt".
            addToZip(source, out, "");
        } finally {
            out.close();
        }
    }

    /**
     * 多个文件压缩zip
     *
     * @param files 指定多个文件
     * @param zipFile 压缩文件
     * @param comment 注释
     * @throws IOException
     */
    public static void zipFiles(Collection<File> files, File zipFile, String comment)
            throws IOException
    {
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFFER_SIZE));
        try {
        // Each source becomes a top-level entry under its own name; two sources with the same name
        // give a duplicate entry, and putNextEntry throws ZipException.
        for (File file : files)
        {
            addToZip(file, out, "");
        }

        // The archive comment is written with the central directory when the stream closes, so
        // setting it after the entries still takes effect.
        out.setComment(comment);
        } finally {
            out.close();
        }
    }

    /**
     * 解压文件到指定目录
     *
     * @param zipPath
     *            要解压的目标文件
     * @param desDirectory
     *            指定解压目录
     * @throws IOException
     * @throws ZipException
     */
    public static void unzip(File zipPath, String desDirectory) throws ZipException, IOException {
        File desFile = new File(desDirectory);
        // mkdirs also creates any missing parents of the destination.
        if (!desFile.exists()) {
            desFile.mkdirs();
        }
        ZipFile zipFile = new ZipFile(zipPath);
        try {
        for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
            ZipEntry entry = entries.nextElement();
            InputStream in = zipFile.getInputStream(entry);
            // 指定解压后的文件夹+当前zip文件的名称
            String outPath = (desDirectory + File.separator + entry.getName());
            // The path is used as decoded by ZipFile, so the file on disk matches the entry name.
            // 判断路径是否存在,不存在则创建文件路径
            File file = new File(outPath);
            // The canonical path resolves ".." and links, so an entry named "../x" lands outside
            // and aborts the whole extraction with an IOException; files already written stay on
            // disk.
            if (!isInsideDirectory(desDirectory + File.separator, file)) {
                in.close();
                throw new IOException("Entry is outside of the target dir: " + entry.getName());
            }
            // Directory entries only create the folder; their stream is closed here because
            // copyToFile will not run for them.
            if (entry.isDirectory()) {
                in.close();
                file.mkdirs();
                continue;
            }
            // Parents are created because an archive may list a file before, or without, its
            // directory entry; an existing file is overwritten by copyToFile.
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
            // 写入文件内容
            copyToFile(in, file);
        }
        } finally {
            zipFile.close();
        }
    }

    /** Writes in to file; both streams are closed, also when writing fails. */
    private static void copyToFile(InputStream in, File file) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            // in is closed here as well, so callers hand ownership of the stream to this method.
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Works like unzip, but extracts only entries whose name contains prefix anywhere, not only at
     * the start, and returns the written files; directory entries are created but not listed.
     * mkdir, unlike mkdirs in unzip, needs desDirectory's parent to exist already.
     */
    public static ArrayList<File> unzipFiltered(File zipPath, String desDirectory, String prefix) throws ZipException, IOException {
        ArrayList<File> list = new ArrayList<File>();
        File desFile = new File(desDirectory);
        if (!desFile.exists()) {
            desFile.mkdir();
        }
        ZipFile zipFile = new ZipFile(zipPath);
        try {
        for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
            ZipEntry entry = entries.nextElement();
            if (!entry.getName().contains(prefix))
                continue;
            InputStream in = zipFile.getInputStream(entry);
            // 指定解压后的文件夹+当前zip文件的名称
            String outPath = (desDirectory + File.separator + entry.getName());
            // 判断路径是否存在,不存在则创建文件路径
            File file = new File(outPath);
            if (!isInsideDirectory(desDirectory + File.separator, file)) {
                in.close();
                throw new IOException("Entry is outside of the target dir: " + entry.getName());
            }
            if (entry.isDirectory()) {
                in.close();
                file.mkdirs();
                continue;
            }
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
            // 写入文件内容
            copyToFile(in, file);
            // A file is added only after its copy finishes.
            list.add(file);
        }
        } finally {
            zipFile.close();
        }
        return list;
    }

    private static boolean isInsideDirectory(String baseDir, File file) throws IOException {
        // Both sides are canonical and base ends with a separator, so a base of "/data/out" does
        // not admit "/data/output/x" through a plain string-prefix match.
        String base = new File(baseDir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * 返回zip文件中的所有文件名
     *
     * @param zipFile
     *            zip文件
     * @throws ZipException
     * @throws IOException
     */
    public static ArrayList<String> getEntryNames(File zipFile) throws ZipException, IOException {
        ArrayList<String> entryNames = new ArrayList<String>();
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<?> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());

                String gbkPath = getEntryName(entry);
                // getEntryName already applies the GB2312-to-ISO-8859-1 conversion.
                entryNames.add(gbkPath);
            }
        } finally {
            zip.close();
        }
        return entryNames;
    }

    /**
     * 返回zip文件中所有文件实体
     *
     * @throws ZipException
     * @throws IOException
     */
    public static Enumeration<?> entries2(File file) throws ZipException, IOException {
        ZipFile zipFile = new ZipFile(file);
        return zipFile.entries();
    }

    /**
     * 返回zip文件实体注释
     *
     * @throws UnsupportedEncodingException
     */
    public static String getEntryComment(ZipEntry entry) throws UnsupportedEncodingException {
        // getComment returns null for entries without a comment, and so does this method.
        String strEntryName = entry.getComment();
        if (strEntryName == null) {
            return null;
        }
        // Re-encodes the text as GB2312 bytes and reads those bytes back as ISO-8859-1, one char
        // per byte; characters GB2312 cannot encode become '?' first.
        return new String(strEntryName.getBytes("GB2312"), "8859_1");
    }

    /**
     * 返回zip文件名称
     *
     * @throws UnsupportedEncodingException
     */
    public static String getEntryName(ZipEntry entry) throws UnsupportedEncodingException {
        String strEntryName = entry.getName();
        // Same re-decoding as getEntryComment; no null check is needed because ZipEntry rejects a
        // null name.
        return new String(strEntryName.getBytes("GB2312"), "8859_1");
    }

    /**
     * 递归压缩方法
     *
     * @param sourceFile
     *            源文件
     * @param out
     *            zip输出流
     * @param name
     *            压缩后的名称
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static void addToZip(File sourceFile, ZipOutputStream out, String name) throws FileNotFoundException, IOException {
        // The prefix and name are joined with File.separator only when a prefix exists, so the top
        // level gives "a" and the next level "a" + separator + "b"; a prefix of only spaces counts
        // as empty.
        name = name + (name.trim().length() == 0 ? "" : File.separator) + sourceFile.getName();
        String entryName = name;
        // 如果是文件
        if (!sourceFile.isDirectory()) {
            int byteCount = 0;
            byte[] data = new byte[BUFFER_SIZE];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(sourceFile), BUFFER_SIZE);
            try {
                // The entry is opened only after the file has opened, so a file that cannot be
                // read adds no empty entry.
                out.putNextEntry(new ZipEntry(entryName));
                while ((byteCount = in.read(data)) != -1) {
                    out.write(data, 0, byteCount);
                }
            } finally {
                in.close();
            }
            out.flush();
            out.closeEntry();
        }
        // 如果是目录
        else {
            // Directories get no entry of their own, so an empty directory adds nothing to the
            // archive; listFiles does not specify an order, so entry order can vary between runs.
            File[] fileArray = sourceFile.listFiles();
            for (int i = 0; i < fileArray.length; i++) {
                // Passes entryName as the parent prefix for the next level.
                addToZip(fileArray[i], out, entryName);
            }
        }
    }
}
