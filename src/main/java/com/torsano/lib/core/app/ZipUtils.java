package com.torsano.lib.core.app;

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
 * 描述:zip解压缩工具类
 */
public class ZipUtils {
    public static final String TAG = ZipUtils.class.getName();

    private static class InstanceHolder {
        private static final ZipUtils INSTANCE = new ZipUtils();
    }

    public static ZipUtils getInstance() {
        return ZipUtils.InstanceHolder.INSTANCE;
    }

    /**
     * One mebibyte, used both for the buffered stream sizes and for each copy buffer, so every
     * copy loop allocates 1,048,576 bytes.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * 并不改变原名
     *
     * @param paths 需要压缩的路径集合
     * @param out   压缩完毕之后的zip文件
     * @throws IOException IOException
     */
    public void compress(Collection<File> paths, File out) throws IOException {
        ZipOutputStream zipOut = null;
        try {
            zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(out), BUFFER_SIZE));
            for (File file : paths) {
                addToZip(file, zipOut, "");
            }
        } finally {
            if (null != zipOut) {
                zipOut.close();
            }
        }
    }

    /**
     * 压缩的时候加注释
     */
    public void compressWithComment(Collection<File> paths, File out, String commentFile) throws IOException {
        ZipOutputStream zipOut = null;
        try {
            zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(out), BUFFER_SIZE));
            for (File file : paths) {
                addToZip(file, zipOut, "");
            }
            // The archive comment is set after the entries but before close, which is when the
            // central directory carrying it is written.
            zipOut.setComment(commentFile);
        } finally {
            if (null != zipOut) {
                zipOut.close();
            }
        }
    }

    /**
     * 解压缩zip包
     *
     * @param zipFilePath  zip文件的全路径
     * @param outPutFolder 解压缩到的文件目录
     * @throws ZipException 压缩格式有误时抛出
     * @throws IOException  IO错误时抛出
     */
    @SuppressWarnings("rawtypes")
    public void extractAll(String zipFilePath, String outPutFolder) throws ZipException, IOException {
        OutputStream out = null;
        InputStream in = null;
        File out_folder = new File(outPutFolder);
        if (!out_folder.exists()) {
            out_folder.mkdirs();
        }
        ZipFile zipFile = new ZipFile(zipFilePath);
        try {
            // Entries are written one after another with a single in/out pair; each pair is closed
            // once its entry is copied, and the finally block closes the last pair on failure.
            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String destPath = outPutFolder + File.separator + entry.getName();//注意带有路径
                // ZipFile already decodes entry names, so the joined path is used as it is.
                // The check runs before any directory or file is created, so a rejected entry
                // leaves nothing behind.
                File desFile = checkInsideFolder(out_folder, new File(destPath));
                if (entry.isDirectory()) {
                    desFile.mkdirs();
                    continue;
                }
                in = zipFile.getInputStream(entry);
                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        fileParentDir.mkdirs();
                    }
                    desFile.createNewFile();
                }
                out = new FileOutputStream(desFile);
                byte buffer[] = new byte[BUFFER_SIZE];
                int realLength;
                // The copy ends on a read of zero or less, so any short or end-of-stream result
                // stops writing that entry.
                while ((realLength = in.read(buffer)) > 0) {
                    out.write(buffer, 0, realLength);
                }
                in.close();
                out.close();
            }
        } catch (Exception e) {
            // Any failure, including a rejected entry, is printed and rethrown here, so callers
            // learn that the folder may be only partly extracted.
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (zipFile != null) {
                zipFile.close();
            }
        }
    }

    /**
     * 扩展方法
     */
    @SuppressWarnings("rawtypes")
    public ArrayList<File> extractMatching(File srcFile, String outPutFolder, String partName) throws ZipException, IOException {
        OutputStream out = null;
        InputStream in = null;
        ArrayList<File> resultList = new ArrayList<>();
        File out_folder = new File(outPutFolder);
        if (!out_folder.exists()) {
            // Unlike extractAll, this creates only the last folder level; a missing parent leaves
            // the folder absent.
            out_folder.mkdir();
        }
        ZipFile zipFile = new ZipFile(srcFile);
        try {
            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // A plain substring match on the entry name.
                if (entry.getName().contains(partName)) {
                    String destPath = outPutFolder + File.separator + entry.getName();
                    File desFile = checkInsideFolder(out_folder, new File(destPath));
                    in = zipFile.getInputStream(entry);
                    if (!desFile.exists()) {
                        File fileParentDir = desFile.getParentFile();
                        if (!fileParentDir.exists()) {
                            fileParentDir.mkdirs();
                        }
                        desFile.createNewFile();
                    }
                    out = new FileOutputStream(desFile);
                    byte buffer[] = new byte[BUFFER_SIZE];
                    int realLength;
                    while ((realLength = in.read(buffer)) > 0) {
                        out.write(buffer, 0, realLength);
                    }
                    in.close();
                    out.close();
                    // Only files actually written are returned; failures propagate, as in
                    // extractAll.
                    resultList.add(desFile);
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (zipFile != null) {
                zipFile.close();
            }
        }
        return resultList;
    }

    /**
     * Resolves both paths canonically so "..", symlinks and redundant separators in an entry name
     * cannot place the output outside the folder; a mismatch throws ZipException instead of
     * writing.
     */
    private static File checkInsideFolder(File folder, File desFile) throws IOException {
        String base = folder.getCanonicalPath();
        String target = desFile.getCanonicalPath();
        // Appending the separator keeps a sibling such as "out2" from passing a prefix test
        // against "out".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new ZipException("Zip entry is outside of the target directory: " + desFile.getPath());
        }
        return desFile;
    }

    /**
     * 获取zip包内所有条目的名称
     *
     * @param srcPath zip包的路径
     * @return list集合 包含文件的名称的集合
     */
    @SuppressWarnings("rawtypes")
    public ArrayList<String> listEntryNames(File srcPath) throws ZipException, IOException {
        ArrayList<String> fileAndDirList = new ArrayList<>();
        Enumeration enumeration = entries2(srcPath);
        while (enumeration.hasMoreElements()) {
            ZipEntry entrynames = (ZipEntry) enumeration.nextElement();
            String name = decodeName(entrynames);
            // Reverses the decodeName conversion, ISO-8859-1 bytes read back as UTF-8, so the
            // original entry name is returned.
            String originalName = new String(name.getBytes("8859_1"), "UTF-8");
            fileAndDirList.add(originalName);
        }
        return fileAndDirList;
    }

    /**
     * The ZipFile opened here is never closed by this method and stays open while the enumeration
     * is in use.
     */
    public Enumeration<?> entries2(File zipFile) throws ZipException, IOException {
        return new ZipFile(zipFile).entries();
    }

    /**
     * decodeComment
     *
     * @param zipEntry decodeComment
     * @return String
     */
    public String decodeComment(ZipEntry zipEntry) throws UnsupportedEncodingException {
        // getComment returns null for entries without a comment, so null is returned in that case.
        if (zipEntry.getComment() == null) {
            return null;
        }
        return new String((zipEntry.getComment()).getBytes("UTF-8"), "8859_1");
    }

    /**
     * decodeName
     *
     * @param zipEntry 文件应该输入的也是一个文件的名称路径
     * @return String
     */
    public String decodeName(ZipEntry zipEntry) throws UnsupportedEncodingException {
        return new String((zipEntry.getName()).getBytes("UTF-8"), "8859_1");
    }

    /**
     * 将文件或者文件夹压入到zip压缩包
     *
     * @param file       file
     * @param zipOut     zipOut
     * @param parentPath parentPath
     */
    private void addToZip(File file, ZipOutputStream zipOut, String parentPath) throws FileNotFoundException, IOException {
        // Nested entries are joined with the platform separator; an empty or blank parentPath
        // gives a top-level name with no leading separator.
        String entryName = parentPath + (parentPath.trim().length() == 0 ? "" : File.separator) + file.getName();
        BufferedInputStream in = null;
        try {
            if (file.isDirectory()) {
                // listFiles returns null when the directory cannot be read, which makes the loop
                // throw; an empty directory adds no entry at all.
                File[] children = file.listFiles();
                for (File child : children) {
                    addToZip(child, zipOut, entryName);
                }
            } else {
                byte buffer[] = new byte[BUFFER_SIZE];//设置读取数据缓存大小
                in = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
                ZipEntry zipEntry = new ZipEntry(entryName);
                zipOut.putNextEntry(zipEntry);
                int realLength;
                while ((realLength = in.read(buffer)) != -1) {
                    zipOut.write(buffer, 0, realLength);
                }
                in.close();
                // The entry is closed only after all its bytes are written, since putNextEntry on
                // the next file would otherwise end this one.
                zipOut.flush();
                zipOut.closeEntry();
            }
        } finally {
            if (null != in) {
                in.close();
            }
        }
    }
}
