/*
 * Zips one source file into one archive. The constructor opens the source and destination files.
 * addFile must then start an entry before compress is called, so that the bytes land in that
 * entry. compress copies all source bytes and closes both streams, so each instance is used once.
 * compressSingle does the whole sequence in one call.
 */
package com.calvetor.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressedOutputFile {

  public static final int BUFFER_SIZE = 2048;

  private ZipOutputStream zipOutput;
  private BufferedInputStream bufferedInput;

  public CompressedOutputFile(String srcFilename, String destFilename, String comment) throws IOException {

    this(srcFilename, destFilename);
    // ZipOutputStream stores the archive comment and writes it at close.
    zipOutput.setComment(comment);
  }

  public CompressedOutputFile(String srcFilename, String destFilename) throws IOException {

    FileOutputStream fileOutput = new FileOutputStream(destFilename);
    zipOutput = new ZipOutputStream(new BufferedOutputStream(fileOutput));
    FileInputStream fileInput = new FileInputStream(srcFilename);
    bufferedInput = new BufferedInputStream(fileInput, BUFFER_SIZE);
  }

  /**
   * Only starts the entry; its bytes come from the next compress call.
   */
  public void addFile(String filename, String comment) throws IOException {

    ZipEntry entry = new ZipEntry(filename);
    if (comment != null)
      entry.setComment(comment);
    zipOutput.putNextEntry(entry);
  }

  public void setComment(String comment) {

    zipOutput.setComment(comment);
  }

  public void compress() throws IOException {

    int count;
    byte[] data = new byte[BUFFER_SIZE];
    // Every source byte goes into whichever entry was started last.
    while ((count = bufferedInput.read(data, 0, BUFFER_SIZE)) != -1)
      zipOutput.write(data, 0, count);

    bufferedInput.close();
    zipOutput.close();
  }

  public static void compressSingle(String srcDir, String srcName, String destPath,
                                    String archiveComment, String entryComment) throws IOException {

    // The directory and name are joined with no separator, while the entry is named with srcName
    // alone, so the archive stores no directory path for it.
    FileInputStream fileInput = new FileInputStream(srcDir + srcName);
    BufferedInputStream bufferedInput = new BufferedInputStream(fileInput, BUFFER_SIZE);
    FileOutputStream fileOutput = new FileOutputStream(destPath);
    ZipOutputStream zipOutput = new ZipOutputStream(new BufferedOutputStream(fileOutput));

    ZipEntry entry = new ZipEntry(srcName);
    zipOutput.setComment(archiveComment);
    entry.setComment(entryComment);
    zipOutput.putNextEntry(entry);

    int count;
    byte[] data = new byte[BUFFER_SIZE];
    while ((count = bufferedInput.read(data, 0, BUFFER_SIZE)) != -1)
      zipOutput.write(data, 0, count);

    bufferedInput.close();
    zipOutput.close();
  }
}
