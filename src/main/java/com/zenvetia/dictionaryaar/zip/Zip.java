package com.zenvetia.dictionaryaar.zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip archive under targetLocation, creating folders as needed.
 */
public class Zip implements Decompressor {
    public boolean unzip(String zipPath, File targetLocation) {
        final int BUFFER_SIZE = 4096; // buffer size
        boolean flag = false; // return value

        FileInputStream fis;
        try {
            fis = new FileInputStream(zipPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        if (fis != null) {
            ZipInputStream zis = new ZipInputStream(fis);
            try {
                ZipEntry ze;
                while ((ze = zis.getNextEntry()) != null) {
                    String path = targetLocation + File.separator + ze.getName();

                    // 略過會解壓到目標資料夾以外的項目
                    if (!new File(path).getCanonicalPath()
                            .startsWith(targetLocation.getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    if (ze.isDirectory()) {
                        _dirChecker(path);
                    } else {
                        // 判斷create dir or not
                        _dirChecker(path.substring(0, path.lastIndexOf(File.separator)));
                        FileOutputStream fos = new FileOutputStream(path);
                        BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE);
                        try {
                            byte[] buffer = new byte[BUFFER_SIZE];
                            int count;
                            while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
                                bos.write(buffer, 0, count);
                            }
                        } catch (IOException e) {
                            throw e;
                        } finally {
                            bos.flush();
                            bos.close();
                            fos.close();
                        }
                        zis.closeEntry();
                    }

                }
                zis.close();

                return true;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    private void _dirChecker(String dir) {
        File f = new File(dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    @Override
    public boolean unzip(String zipPath, File targetLocation, String sourceOrTarget) {
        unzip(zipPath, targetLocation);
        return false;
    }
}
