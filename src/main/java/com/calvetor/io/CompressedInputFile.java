/*
 * Extracts zip archives. An instance opens the archive when it is built. uncompress writes each
 * file entry under destDir and then closes the archive, so each instance can be uncompressed only
 * once. The static helpers open the archive themselves and look at, or extract, only its first
 * entry.
 */
package com.calvetor.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CompressedInputFile {

  public static final int BUFFER_SIZE = 2048;

  private ZipFile zipInput;
  private String destDir;

  public CompressedInputFile(String srcFile, String destDir) throws IOException {

    this.destDir = destDir;
    zipInput = new ZipFile(srcFile);
  }

  public void uncompress() throws IOException {

    BufferedInputStream bufferedInputStream;
    FileOutputStream fileOutputStream;
    BufferedOutputStream bufferedOutputStream;
    int count;

    // every entry must land inside destDir
    String destPath = new File(destDir).getCanonicalPath() + File.separator;
    Enumeration e = zipInput.entries();
    try {
      while (e.hasMoreElements()) {

        ZipEntry entry = (ZipEntry)e.nextElement();
        // destDir and the entry name are joined with no separator, so destDir must end with one.
        // For example, "out/" + "a/b.txt" works, but "out" + "a.txt" gives "outa.txt", which fails
        // the check below.
        File destFile = new File(destDir + entry.getName());
        // An entry such as "../x" resolves outside destDir and stops extraction with an
        // IOException. Files extracted before it stay on disk.
        if (!destFile.getCanonicalPath().startsWith(destPath))
          throw new IOException("Entry " + entry.getName() + " lies outside " + destDir);
        if (entry.isDirectory())
          continue;
        // Parent directories are created here because an archive may list files without separate
        // directory entries.
        destFile.getAbsoluteFile().getParentFile().mkdirs();
        bufferedInputStream = new BufferedInputStream(zipInput.getInputStream(entry));
        fileOutputStream = new FileOutputStream(destFile);
        bufferedOutputStream = new BufferedOutputStream(fileOutputStream, BUFFER_SIZE);

        try {
          byte[] data = new byte[BUFFER_SIZE];
          while ((count = bufferedInputStream.read(data, 0, BUFFER_SIZE)) != -1) 
            bufferedOutputStream.write(data, 0, count);

          bufferedOutputStream.flush();
        } finally {
          // Both streams are closed even if copying fails, and the outer finally closes the
          // archive.
          bufferedOutputStream.close();
          bufferedInputStream.close();
        }
      }
    } finally {
      zipInput.close();
    }
  }

  public static ZipEntry getSingleCompressedEntry(String srcFile) throws IOException {

    ZipFile zipInput = new ZipFile(srcFile);
    Enumeration e = zipInput.entries();
    // Returns null for an archive with no entries.
    ZipEntry entry = e.hasMoreElements() ? (ZipEntry)e.nextElement() : null;
    zipInput.close();

    return entry;
  }

  public static void uncompressSingle(String srcFile, String destFile) throws IOException {

    ZipFile zipInput = new ZipFile(srcFile);

    Enumeration e = zipInput.entries();
    // On an empty archive, nextElement throws NoSuchElementException.
    ZipEntry entry = (ZipEntry)e.nextElement();
    BufferedInputStream bufferedInputStream = new BufferedInputStream(zipInput.getInputStream(entry));
    FileOutputStream fileOutputStream = new FileOutputStream(destFile);
    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, BUFFER_SIZE);

    int count;

    byte[] data = new byte[BUFFER_SIZE];
    while ((count = bufferedInputStream.read(data, 0, BUFFER_SIZE)) != -1) 
      bufferedOutputStream.write(data, 0, count);

    bufferedOutputStream.flush();
    bufferedOutputStream.close();
    bufferedInputStream.close();
    zipInput.close();
  }
}
