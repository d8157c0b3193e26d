/*
 * Packs a list of files and directories into one zip written to a target file, optionally prefixed
 * with a 4-byte total of the raw file sizes. zip() collects the whole archive in memory, walking
 * each path through addFileToZip, which recurses into directories, adds up the sizes and renames
 * entries under external storage. Only when the size prefix is requested is the buffer passed to
 * LinkManager.encode before it is written out. It also offers a helper that puts a binder into a
 * Bundle on any API level.
 */
package com.ralredex.app.sdk.archive;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.ralredex.app.sdk.link.LinkManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArchiveZipper {
    /**
     * Running sum of file lengths for the current zip() call, reset at its start.
     */
    private long totalBytes;

    public ArchiveZipper() {
        super();
    }

    public static void putBinderCompat(Bundle bundle, String key, IBinder binder) {
        // Bundle.putBinder exists from API 18; older devices go through LegacyBundleBinder.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bundle.putBinder(key, binder);
        }
        else {
            LegacyBundleBinder.putBinder(bundle, key, binder);
        }
    }

    private void addFileToZip(ZipOutputStream zipOutputStream, boolean onSdcard, File file, byte[] buf) throws IOException {
        long previousTotal;
        String entryName;
        FileInputStream inputStream = null;
        // Missing paths are skipped silently, and so are empty or unreadable directories, which
        // produce no entry at all.
        if(!file.exists()) {
            return;
        }

        int count;
        if(file.isDirectory()) {
            File[] children = file.listFiles();
            if((children == null) || (children.length == 0)) {
                return;
            }

            count = children.length;
            for(int i=0; i < count; ++i) {
                this.addFileToZip(zipOutputStream, onSdcard, children[i], buf);
            }
        }
        else {
            try {
                inputStream = new FileInputStream(file);
                entryName = file.getAbsolutePath();

                previousTotal = this.totalBytes;
                int fileLength = ((int) file.length());
                this.totalBytes = fileLength+previousTotal;

                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                // With external storage at /storage/emulated/0, the file
                // /storage/emulated/0/Save/a.dat becomes entry "sdcard/Save/a.dat" in this branch
                // and "Save/a.dat" in the other. Paths outside it keep their absolute name.
                if(onSdcard) {
                    if(entryName.startsWith(sdcardPath)) {
                        entryName = entryName.replace(sdcardPath, "sdcard");
                    }
                }
                else if(entryName.startsWith(sdcardPath)) {
                    entryName = entryName.replace(sdcardPath + "/", "");
                }

                ZipEntry entry = new ZipEntry(entryName);
                zipOutputStream.putNextEntry(entry);
                while(true) {
                    int read = inputStream.read(buf);
                    if(read == -1) {
                        break;
                    }
                    zipOutputStream.write(buf, 0, read);
                }

                entry.setSize(file.length());
                zipOutputStream.closeEntry();
            }
            catch(Exception e) {
                e.printStackTrace();
                // Rethrown after printing, so zip() fails as a whole and returns false.
                throw e;
            }
            finally {
                if(inputStream != null) {
                    inputStream.close();
                }
            }
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public boolean zip(boolean withBytesSize, File file, List<String> paths) {
        try {
            this.totalBytes = 0;
            // A target with no parent throws here, and that also ends in false.
            file.getParentFile().mkdirs();
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ZipOutputStream zipOutputStream = new ZipOutputStream(byteStream);
            byte[] buf = new byte[8192];
            // reserve a 4-byte header for the total size
            byte[] header = new byte[4];
            // Written straight into the byte stream before any zip data, so the archive always
            // starts at offset 4, and the placeholder is filled in later.
            byteStream.write(header);
            for(String nextFile: paths) {
                // Turns Windows-style separators into this platform's separator.
                nextFile = nextFile.replace("\\", File.separator);
                this.addFileToZip(zipOutputStream, withBytesSize, new File(nextFile), buf);
            }

            zipOutputStream.close();
            buf = byteStream.toByteArray();
            FileOutputStream outputStream = new FileOutputStream(file);
            // Big-endian low 32 bits of the total: 70000 bytes (0x11170) gives 00 01 11 70.
            // Without this flag the header stays zero and the buffer is not encoded.
            if(withBytesSize) {
                long totalBytes = this.totalBytes;
                buf[0] = ((byte) (totalBytes >> 24));
                buf[1] = ((byte) (totalBytes >> 16));
                buf[2] = ((byte) (totalBytes >> 8));
                buf[3] = ((byte) totalBytes);

                LinkManager.encode(buf);
            }

            outputStream.write(buf);
            outputStream.close();
            return true;
        }
        catch(Exception e) {
            // Every failure, including I/O errors, maps to false with nothing logged here.
            return false;
        }
    }
}
