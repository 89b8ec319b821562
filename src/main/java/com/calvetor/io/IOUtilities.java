/*
 * Static file helpers built on java.io.File. They copy one file, delete a directory's contents
 * recursively, or look up a name among one directory's direct children.
 */
package com.calvetor.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class IOUtilities {

  public static final int BUFFER_SIZE = 2048;

  public static void copyFile(File srcFile, File destFile) throws IOException {

    BufferedOutputStream bufferedOutput = null;
    BufferedInputStream bufferedInput = null;
    bufferedInput = 
      new BufferedInputStream(new FileInputStream(srcFile), BUFFER_SIZE);
    bufferedOutput =
      new BufferedOutputStream(new FileOutputStream(destFile));

    int count;
    byte[] data = new byte[BUFFER_SIZE];
    while ((count = bufferedInput.read(data, 0, BUFFER_SIZE)) != -1)
      bufferedOutput.write(data, 0, count);

    bufferedInput.close();
    bufferedOutput.close();
  }

  public static boolean deleteFiles(File dir) {

    // The flag is true when at least one deletion failed, which is the opposite sense to
    // File.delete's result.
    boolean error = false;

    // Only the contents are removed; dir itself is kept. listFiles returns null when dir is not a
    // directory.
    File files[] = dir.listFiles();
    for ( int i = 0; i < files.length; ++i) {

      if (files[i].isFile()) {

        boolean result = files[i].delete();
        if (result == false)
          error = true;
      } else {

        // Each subdirectory is emptied first, because File.delete fails on a directory that still
        // has entries.
        boolean result = deleteFiles(files[i]);
        if (result == false)
          error = true;

        result = files[i].delete();
        if (result == false)
          error = true;
      }
    }

    return error;
  }

  public static File findFile(String name, String dirname) {

    File dir = new File(dirname);
    return findFile(name, dir);
  }

  /**
   * Checks only direct children, using an exact, case-sensitive comparison, and returns null if
   * the directory is missing or nothing matches.
   */
  public static File findFile(String name, File dir) {

    if (!dir.exists())
      return null;

    File [] files = dir.listFiles();
    for (int i = 0; i < files.length; i++) {

      String filename = files[i].getName();

      if (filename.equals(name))
        return files[i];
    }

    return null;
  }
}
