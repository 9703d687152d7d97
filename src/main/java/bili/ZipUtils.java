/*
 * Packs a file or directory tree into a zip archive and extracts archives into a directory. zip
 * starts addToZip from the source's parent directory, and the recursion makes every entry name a
 * path relative to that parent, beginning with the source's own name. unzip walks every entry and
 * skips any whose resolved path falls outside the target, as judged by isInsideDir. It recreates
 * directories, copies file bytes and reports any failure as false.
 */
package bili;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    //压缩成ZIP
    public static void zip(String srcPath, String zipPath) throws Exception {
        // 要压缩的文件夹或文件
        File srcFile = new File(srcPath);
        // 压缩后生成的压缩文件名，不存在会自动创建
        // 要生成的压缩文件的地址
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipPath));

        try {
            // With srcPath /a/b/dir the root is /a/b/ and the first name is dir, so a file inside
            // it is stored as dir/x.txt.
            addToZip(srcFile.getParent() + File.separator, srcFile.getName(), outZip);

            // finish writes the archive's central directory, and the finally block closes the
            // stream even when adding entries fails.
            outZip.finish();
        } finally {
            outZip.close();
        }
    }

    /**
     * rootPath plus outPath locates the file on disk, while outPath alone becomes the entry name.
     */
    private static void addToZip(String rootPath, String outPath, ZipOutputStream output) throws Exception {
        if (output == null) return;

        File currentFile = new File(rootPath + outPath);

        if (currentFile.isFile()) {
            ZipEntry entry = new ZipEntry(outPath);
            FileInputStream inputStream = new FileInputStream(currentFile);
            try {
                output.putNextEntry(entry);
                byte buffer[] = new byte[4096];
                int len;
                while ((len=inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                output.closeEntry();
            } finally {
                inputStream.close();
            }
        } else { // 文件夹  
            String fileList[] = currentFile.list();
            // An empty directory gets its own entry ending in a separator so that it survives
            // extraction. Non-empty directories appear only through their children.
            if (fileList.length <= 0) {
                ZipEntry entry = new ZipEntry(outPath + File.separator);
                output.putNextEntry(entry);
                output.closeEntry();
            }
            // 如果有子文件遍历子文件  
            for (int i=0; i<fileList.length; i++) {
                addToZip(rootPath, outPath + File.separator + fileList[i], output);
            }
        }
    }

    public static boolean unzip(String zipFilePath, String extractDirPath) {
        OutputStream out = null;
        BufferedInputStream in = null;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(zipFilePath); // 根据zip资源文件路径 创建zipfile对象
            Enumeration enumeration = zipFile.entries(); // 获得zipfile中所有子文件
            ZipEntry zipEntry = null; // zip的子文件

            if(enumeration != null) {
                while(enumeration.hasMoreElements()) { // 遍历zip中所有子文件
                    zipEntry = (ZipEntry) enumeration.nextElement();

                    // 子文件的路径
                    String zipEntryPath = zipEntry.getName();
                    String outPath = extractDirPath + "/" + zipEntryPath;

                    // 跳过解压后不在目标目录内的子文件
                    if(!isInsideDir(extractDirPath, outPath)) continue;

                    if(zipEntry.isDirectory()) {
                        // 如果文件夹不存在，则直接创建
                        File file = new File(outPath);
                        if(!file.exists()) file.mkdirs();
                    }else {
                        // 获得文件目录树路径
                        String dirPath = outPath.substring(0, outPath.lastIndexOf("/"));

                        // 若文件目录树不存在，则创建整个目录树
                        File dir = new File(dirPath);
                        // Parent directories are built from the text before the last /, since an
                        // archive may list a file before its directory entry or omit that entry
                        // altogether.
                        if(!dir.exists()) dir.mkdirs();

                        // 获得写文件输出流
                        out = new BufferedOutputStream(new FileOutputStream(extractDirPath + "/" + zipEntryPath));

                        // 获得读zip文件流
                        in = new BufferedInputStream(zipFile.getInputStream(zipEntry));

                        byte buffer[] = new byte[1024];
                        int len = in.read(buffer);

                        // 把读取到的zip中子文件字节数据 写到 输出流 out当中
                        while(len != -1) {
                            out.write(buffer, 0, len);
                            len = in.read(buffer);
                        }

                        // 关闭输出流
                        out.close();
                    }
                }
            }else {
                return false;
            }

        }catch(Exception e) {
            e.printStackTrace();
            // Any exception, including an I/O error from the path check, makes the whole
            // extraction return false. Entries already written stay on disk.
            return false;
        }finally {
            try {
                if (zipFile != null) zipFile.close(); // 释放原始zip文件资源
                if(out != null) out.close(); // 关闭输出流
                if(in != null) in.close(); // 关闭读取流
            }catch(IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Both paths are canonicalized so that .. segments and symbolic links are resolved before
     * comparing. The trailing separator in prefix keeps /data/out2 from counting as inside
     * /data/out.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir + "/").getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

}
