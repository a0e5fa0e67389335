/*
 * File helpers built on the app's private folders, which come from ContextApplication, so that
 * instance must exist before any path is asked for. writeFile and getByteArray are the two ends of
 * moving a file's bytes: one copies a stream into a file, the other reads a whole file back into
 * memory.
 */
package com.bralador.lib.library;

import com.bralador.pqandroid.application.ContextApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 파일 도구.
 */
public class FileLib {
    /** @return the app's folder for temporary files. */
    public static String getTempPath() {
        // The cache folder of the app, which the system may empty when storage runs low.
        return ContextApplication.getInstance().getCacheDir().getAbsolutePath();
    }

    /** @return the path of a project's file: in the project's folder of the app's files, else as given. */
    public static String getRealFilepath(String strPath, String strProjectName) {
        // For example, strPath "img/a.png" with project "P" looks for files/P/img/a.png under the
        // app's private files folder.
        File file = new File(new File(ContextApplication.getInstance().getFilesDir(), strProjectName), strPath);
        // When that file is absent the path comes back unchanged, so callers can use it as a plain
        // path.
        return file.exists() ? file.getAbsolutePath() : strPath;
    }

    /** Deletes a file if it exists. */
    public static void deleteFile(File file) throws IOException {
        // A missing file is not an error; only a delete that fails throws.
        if (file.exists() && !file.delete())
            throw new IOException("Can't delete " + file);
    }

    /** Writes a stream into a file, and closes the stream. */
    public static void writeFile(File file, InputStream stream) throws IOException {
        // FileOutputStream truncates an existing file, so the new content replaces the old.
        OutputStream output = new FileOutputStream(file);
        try {
            // Copies in 8 KB chunks rather than loading the whole stream.
            byte[] arBuffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = stream.read(arBuffer)) > 0; )
                output.write(arBuffer, 0, n);
        } finally {
            output.close();
            stream.close();
        }
    }

    /** @return a file's bytes. */
    public static byte[] getByteArray(File file) throws IOException {
        InputStream input = new FileInputStream(file);
        try {
            // The array is sized from the file's length when it is read.
            byte[] arData = new byte[(int) file.length()];
            int nRead = 0;
            // read may return fewer bytes than asked, so the loop keeps filling from nRead until
            // the array is full or the stream ends.
            for (int n; nRead < arData.length && (n = input.read(arData, nRead, arData.length - nRead)) > 0; )
                nRead += n;
            // If the file ended early, the unfilled tail of the array stays zero.
            return arData;
        } finally {
            input.close();
        }
    }
}
