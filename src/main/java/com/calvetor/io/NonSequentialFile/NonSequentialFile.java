package com.calvetor.io.NonSequentialFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 *
 *
 * This class provides the facilities to create and access
 * files that are are composed of records that are not sequential.
 * Normally, the FileInputStream and FileOutputStream classes
 * create files that are sequential in nature in that each
 * new write calls add data to the end of the file.
 * This class provides the ability to access the File object
 * on a record basis. Each record is uniquely identified
 * by a string name and the file contains an index of
 * the records within the file. All I/O is accomplished
 * through the methods within this class and never
 * through the use of streams or readers or writers.
 * It is expected that this class is sub-classed by more functional
 * classes.
 *
 *
 */
public class NonSequentialFile extends RandomAccessFile {

	/**
	 * Record space is always allocated and moved in whole chunks of CHUNK bytes.
	 */
	public static int CHUNK = 4000;
	public static int LONG_SIZE = Long.SIZE / 8;
	public static int INT_SIZE = Integer.SIZE / 8;
	public static int SHORT_SIZE = Short.SIZE / 8;
	public static int CHAR_SIZE = Character.SIZE / 8;
	public static int BOOLEAN_SIZE = 1;

	private static int HEADER_START_POS = 0;
	/**
	 * Names take 50 two-byte chars, so an index entry is 100 + 3 * 8 = 124 bytes. The fixed header
	 * reserves 100 + 24 + 4 = 128 bytes.
	 */
	private static int RECORD_NAME_LENGTH = 50;

	/**
	 * These choose where replaceRecord and moveRecord put a record in the index order.
	 * FIND_POSITION uses plain add.
	 */
	private static int FIND_POSITION = 0;
	private static int FIRST_POSITION = 1;
	private static int LAST_POSITION = 2;

	/**
	 *
	 *
	 * This constant provides the length of the header found in
	 * the file.
	 */
	private static int HEADER_END_POS = HEADER_START_POS + RECORD_NAME_LENGTH * CHAR_SIZE
			+ LONG_SIZE * 3 // number records + index end + data start
			+ INT_SIZE // Custom header size
			;

	/**
	 *
	 *
	 * This constant defines the format string that provides the
	 * layout for the storage of a Date in the file.
	 */
	private static String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

	/**
	 *
	 * This field holds the number of records contained within the file.
	 * 0 <= numRecords
	 */
	protected long numRecords;

	/**
	 *
	 * This field holds the date at which the file was created.
	 */
	private Date creationDate;

	/**
	 *
	 * This field provides the byte offset at which the index begins
	 * within the file.
	 */
	private long indexStartPosition;
	/**
	 *
	 * This field provides the byte offset at which the index ends
	 * within the file.
	 */
	private long indexEndPosition;
	/**
	 *
	 * This field provides the byte offset at which data resides
	 * within the file. This must always be chunk aligned.
	 */
	private long dataStartPosition;

	/**
	 *
	 * This field contains the mode (eg "r" or "rw") that was passed during
	 * construction.
	 */
	private String mode;

	/**
	 *
	 * This field is used to determine if write has been called on the openRecord
	 * during a session.
	 */
	private boolean written;

	/**
	 *
	 * This field holds the number of bytes to be allocated for a custom
	 * header. The data must be able to fit within that many bytes.
	 */
	private int customHeaderSize;

	/**
	 *
	 * This field is the index that contains the records within the file.
	 */
	private IndexList indexes;
	/**
	 *
	 * This field is used to parse and convert dates to and from
	 * the stored format within the file.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 *
	 * This field hold the current record that is in use by the
	 * input stream.
	 */
	protected NonSequentialFileRecord openRecord;

	/**
	 *
	 * This contructor creates and/or opens the specified file.
	 *
	 * @param file     a File object representing the file to gain access via
	 *                 streams.
	 *
	 * @param mode     use "r" when read-only access is needed. Use "rw" when read
	 *                 and write access is needed.
	 *
	 * @Throws Invalid mode exception if mode is not set to "r" or "rw".
	 *
	 * @Throws IOException a general I/O error occurred.
	 */
	public NonSequentialFile(File file, String mode) throws IOException {
		super(file, mode);
		this.customHeaderSize = 0;
		this.mode = mode;
		initializeFile();
	}

	/**
	 *
	 * This contructor creates and/or opens the specified file.
	 *
	 * @param name     a String object containing the name of the file to gain access
	 *                 to via streams.
	 *
	 * @param mode     use "r" when read-only access is needed. Use "rw" when read
	 *                 and write access is needed.
	 *
	 * @Throws Invalid mode exception if mode is not set to "r" or "rw".
	 *
	 * @Throws IOException a general I/O error occurred.
	 */
	public NonSequentialFile(String name, String mode) throws IOException {
		super(name, mode);
		this.customHeaderSize = 0;
		this.mode = mode;
		initializeFile();
	}

	/**
	 *
	 * This contructor creates and/or opens the specified file.
	 *
	 * @param file             a File object representing the file to gain access
	 *                         via streams.
	 *
	 * @param mode             use "r" when read-only access is needed. Use "rw" when
	 *                         read and write access is needed.
	 *
	 * @param customHeaderSize the max number of bytes of custom header data to store
	 *                         for this file.
	 *
	 * @Throws Invalid mode exception if mode is not set to "r" or "rw".
	 *
	 * @Throws IOException a general I/O error occurred.
	 */
	public NonSequentialFile(File file, String mode, int customHeaderSize) throws IOException {
		super(file, mode);
		// This is only used for a new file. Opening an existing file replaces it with the size
		// stored in its header.
		this.customHeaderSize = customHeaderSize;
		this.mode = mode;
		initializeFile();
	}

	/**
	 *
	 * This contructor creates and/or opens the specified file.
	 *
	 * @param name             a String object containing the name of the file to
	 *                         gain access to via streams.
	 *
	 * @param mode             use "r" when read-only access is needed. Use "rw" when
	 *                         read and write access is needed.
	 *
	 * @param customHeaderSize the max number of bytes of custom header data to store
	 *                         for this file.
	 *
	 * @Throws Invalid mode exception if mode is not set to "r" or "rw".
	 *
	 * @Throws IOException a general I/O error occurred.
	 */
	public NonSequentialFile(String name, String mode, int customHeaderSize) throws IOException {
		super(name, mode);
		this.customHeaderSize = customHeaderSize;
		this.mode = mode;
		initializeFile();
	}

	/**
	 *
	 * This method allows the option to store a custom header on the file.
	 * Use of this method is not necessary.
	 *
	 * @param header an array of bytes that are to be used to create the header.
	 *
	 * @throws IOException a general I/O error occurred
	 */
	public void addCustomHeader(byte[] header) throws IOException {
		// The custom header sits right after the fixed 128-byte header. A shorter array leaves the
		// remaining reserved bytes unchanged.
		long previousPtr = getFilePointer();
		seek(HEADER_END_POS);
		if (header.length <= customHeaderSize) {
			super.write(header);
			seek(previousPtr);
		} else {
			throw new IOException("Not enough space allocated for header");
		}
	}

	/**
	 *
	 * This method reads the custom header stored on the file.
	 *
	 * @param header an array of bytes in which the attached header is to placed
	 *
	 * @throws IOException a general I/O error occurred
	 */
	public void getCustomHeader(byte[] header) throws IOException {
		long previousPtr = getFilePointer();
		seek(HEADER_END_POS);
		// The array length must match exactly, not just fit.
		if (header.length == customHeaderSize) {
			super.read(header);
			seek(previousPtr);
		} else {
			throw new IOException("Byte array must be " + customHeaderSize + " bytes");
		}
	}

	/**
	 *
	 * This method returns true if the file contains a custom header,
	 * else false is returned.
	 */
	public boolean hasCustomHeader() {
		// For an existing file this reflects the stored size, not the constructor argument.
		if (this.customHeaderSize > 0)
			return true;
		return false;
	}

	/**
	 *
	 * This method is called to open a specific record. If opening a record
	 * while in read-only mode and a record with the given name does not
	 * exist, an IOException will be thrown. If opening a record while
	 * in read-write mode and a record does not already exist with the given
	 * name, a new one will be created. Only one record may be open for
	 * writing at a time. Previous records will be closed. That is, if
	 * record.A is open and openRecord(record.B) is called, record.A will
	 * be closed. If you desire to read data of multiple records within
	 * the file, multiple NonSequentialFile instances must be opened concurrently
	 * on the same file.
	 * 
	 * The record position is initially set to zero. If data is then written to
	 * the record at that position, it will overwrite existing data (effectively
	 * starting a new record). Data should be written to the end of the record if
	 * intending to append to the record data, or a subsequent call to the seek
	 * method can be used to position the pointer elsewhere within the record.
	 *
	 * @param recordName the name of the record to be accessed.
	 *
	 * @throws IOException a general I/O error occurred
	 */
	public void openRecord(String recordName) throws IOException {
		// Closing first saves the previous record's state in "rw" mode.
		this.closeRecord();
		openRecord = this.indexes.get(recordName);
		if (openRecord == null) {
			if (this.mode.equals("r")) {
				throw new IOException("Can't create record " + recordName + ", file is read-only");
			}
			openRecord = createRecord(recordName);
		}
		this.seek(openRecord.getStartPosition());
		// The first write after opening resets bytesUsed, so the record is rewritten from the
		// current position.
		this.written = false;
	}

	/**
	 *
	 * This method closes the open record and, in read-write mode, saves
	 * the header and index to the file.
	 */
	public void closeRecord() throws IOException {
		if (openRecord != null) {
			if (this.mode.equals("rw"))
				this.saveState();
			this.openRecord = null;
		}
	}

	/**
	 *
	 * This method is called to delete a specific record within the file.
	 *
	 * @throws IOException if the record is not found or a general I/O error
	 *                     occurred.
	 */
	public void deleteRecord(String recordName) throws IOException {
		System.out.println("Deleting record");
		// Three strategies: truncate when the deleted record is last; move the last record into
		// the freed slot when it fits; otherwise give the freed chunks to a neighbouring record.
		NonSequentialFileRecord lastRecord = (NonSequentialFileRecord) this.indexes.getLast();
		NonSequentialFileRecord deletedRecord = this.indexes.get(recordName);
		if (deletedRecord == null) {
			System.out.println("deleteRecord == null");
			throw new IOException("Can't delete record " + recordName + ". Record not found");
		}
		long deletedChunks = deletedRecord.getChunksAllocated();
		long lastChunks = lastRecord.getChunksAllocated();
		if (lastRecord == deletedRecord) { // deleting the last record
			System.out.println("lastRecord == deletedRecord");
			this.setLength(this.length() - (deletedChunks * NonSequentialFile.CHUNK));
			this.indexes.remove(deletedRecord);
		} else if (lastChunks <= deletedChunks) {
			System.out.println("lastChunks <= deletedChunks");
			replaceRecord(deletedRecord, lastRecord, FIND_POSITION);
			System.out.println("replaced record");
			this.setLength(this.length() - (lastChunks * NonSequentialFile.CHUNK));
			System.out.println("set length");
		} else {
			System.out.println("lastChunks > deletedChunks");
			NonSequentialFileRecord previous = this.indexes.getPrevious(recordName);
			if (previous == null) {
				System.out.println("previous == null");
				NonSequentialFileRecord next = this.indexes.getNext(recordName);
				if (next != null) {
					System.out.println("next != null");
					long chunks = next.getChunksAllocated();
					replaceRecord(deletedRecord, next, FIRST_POSITION);
					next.setChunksAllocated(next.getChunksAllocated() + chunks);
				}
			} else {
				System.out.println("previous != null");
				previous.setChunksAllocated(previous.getChunksAllocated() + deletedChunks);
				this.indexes.remove(deletedRecord);
			}
		}
		if (deletedRecord == openRecord)
			openRecord = null;
		// One 124-byte index entry is dropped. Stale bytes past the new index end stay in the
		// file, but readIndex reads only numRecords entries.
		this.indexEndPosition -= RECORD_NAME_LENGTH * CHAR_SIZE + 3 * LONG_SIZE;
		this.numRecords -= 1;
		saveState();
	}

	/**
	 *
	 * This method is called to determine if the NonSequentialFile
	 * contains a specific record.
	 */
	public boolean containsRecord(String recordName) {
		return this.indexes.contains(recordName);
	}

	/**
	 *
	 * This method returns the number of records contained with the file.
	 */
	public long getNumberRecords() {
		return this.numRecords;
	}

	/**
	 *
	 * This method is intended for debugging purposes, and provides information
	 * concerning the internal index of the file.
	 */
	public Iterator getIndex() {
		return this.indexes.iterator();
	}

	/**
	 *
	 * This method writes bytes to the open record starting at the current
	 * position. If the current record has not yet been written, then this
	 * method first overwrites data within that record.
	 *
	 * @param b an array of bytes to write. When write returns, the position will be
	 *          pointing to the next available byte within the current record.
	 */
	public void write(byte[] b) throws IOException {
		if (this.openRecord == null) {
			throw new IOException("Can't perform write. No open records");
		}
		if (!this.written) {
			this.openRecord.setBytesUsed(0);
			// this sets bytesused to zero so that any data within the file is now
			// intended to be overwritten. Subsequent write will be appended.
			this.written = true;
		}
		// Allocation must happen before bytesUsed grows, because allocateSpace adds numBytes to
		// the current bytesUsed.
		allocateSpace(b.length);
		this.openRecord.setBytesUsed(openRecord.getBytesUsed() + b.length);
		// saveState restores the file pointer, so the data still lands at the record position.
		// super.write is used because write would recurse into this method.
		this.saveState();
		super.write(b);
	}

	/*
	 * Saves the header and index to file
	 */
	private void saveState() throws IOException {
		writeHeader();
		writeIndex();
	}

	/*
	 * This method instantiates the physical record within the file structure.
	 */
	private NonSequentialFileRecord createRecord(String recordName) throws IOException {
		NonSequentialFileRecord record = this.indexes.get(recordName);
		if (record != null) {
			throw new IOException("Can't create record " + recordName + ". Record already exists.");
		}
		// A new record gets one chunk appended at the end. For an 8000-byte file it starts at 8000
		// and the file becomes 12000. updateIndex only adds space past this chunk, so the start
		// stays valid.
		this.setLength(this.length() + CHUNK);
		long chunks = 1;
		long bytes = 0L;
		record = new NonSequentialFileRecord(recordName, this.length() - CHUNK, chunks, bytes);
		updateIndex(record);
		this.numRecords += 1;
		saveState();
		return record;
	}

	/*
	 * This method ensures that enough space is allocated within the file for
	 * the number of bytes specified.
	 */
	private void allocateSpace(long numBytes) throws IOException {
		long chunksAllocated = this.openRecord.getChunksAllocated();
		long totalBytes = this.openRecord.getBytesUsed() + numBytes;
		// Rounds up to whole chunks: 4000 bytes need 1 chunk, 4001 need 2.
		long chunksNeeded = totalBytes / CHUNK;
		if (totalBytes % CHUNK > 0)
			chunksNeeded += 1;
		if (chunksNeeded > chunksAllocated) {
			chunksAllocated += this.freeSpace(this.openRecord, chunksNeeded - chunksAllocated);
			this.openRecord.setChunksAllocated(chunksAllocated);
		}
		this.saveState();
	}

	/*
	 * This method makes room for the creation of record by moving record
	 * data to a new location within the file.
	 */
	private long freeSpace(NonSequentialFileRecord record, long numChunks) throws IOException {
		long chunksAllocated = 0L;
		// The last record grows by extending the file. Otherwise the next record is moved to the
		// end and its whole allocation is taken, possibly more than asked, repeating until enough
		// is freed.
		NonSequentialFileRecord next = this.indexes.getNext(record);
		if (next == null) {
			this.setLength(this.length() + numChunks * CHUNK);
			chunksAllocated = numChunks;
		} else {
			this.setLength(this.length() + chunksAllocated * CHUNK);
			// Writing past the end of a RandomAccessFile extends it.
			moveRecord(next, this.length(), LAST_POSITION);
			chunksAllocated = next.getChunksAllocated();
			if (chunksAllocated < numChunks) {
				chunksAllocated += this.freeSpace(record, numChunks - chunksAllocated);
			}
		}
		return chunksAllocated;
	}

	private void initializeFile() throws IOException {
		this.dateFormat = new SimpleDateFormat(DATE_FORMAT);
		this.numRecords = 0L;
		// The data area starts at the next chunk boundary strictly after the index start. With no
		// custom header, 128 gives 4000; with a 3900-byte custom header, 4028 gives 8000.
		this.indexStartPosition = HEADER_END_POS + this.customHeaderSize;
		// The index end is inclusive, so start - 1 means an empty index.
		this.indexEndPosition = this.indexStartPosition - 1;
		this.dataStartPosition = ((this.indexStartPosition / CHUNK) + 1) * CHUNK;
		this.indexes = new IndexList();
		this.openRecord = null;
		this.written = false;
		// Only an empty file opened "rw" gets a fresh header; anything else is read from disk.
		if (this.length() == 0L && this.mode.equals("rw")) {
			this.creationDate = new Date();
			this.setLength(CHUNK); // Allocate 1st chunk
			writeHeader();
		} else {
			readHeader();
			readIndex();
		}
	}

	/*
	 * This method AUTOMATICALLY RESTORES THE POINTER TO WHERE IT WAS PREVIOUSLY
	 */
	protected void writeHeader() throws IOException {
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(bytesOut);
		// The date takes 19 chars (38 bytes). readHeader reads DATE_FORMAT.length() chars, so this
		// relies on the formatted date being as long as the pattern, which holds for four-digit
		// years.
		stream.writeChars(dateToString(this.creationDate));
		stream.writeLong(this.numRecords);
		stream.writeLong(this.indexEndPosition);
		stream.writeLong(this.dataStartPosition);
		stream.writeInt(this.customHeaderSize);
		long previousPtr = this.getFilePointer();
		this.seek(HEADER_START_POS);
		super.write(bytesOut.toByteArray());
		stream.close();
		this.seek(previousPtr);
	}

	protected void readHeader() throws IOException {
		byte[] buffer = new byte[HEADER_END_POS - HEADER_START_POS];
		this.seek(HEADER_START_POS);
		this.read(buffer);
		ByteArrayInputStream bytesIn = new ByteArrayInputStream(buffer);
		DataInputStream stream = new DataInputStream(bytesIn);
		String newDate = readString(stream, DATE_FORMAT.length());
		this.creationDate = stringToDate(newDate);
		this.numRecords = stream.readLong();
		this.indexEndPosition = stream.readLong();
		this.dataStartPosition = stream.readLong();
		// The stored size replaces the constructor argument, and the index start is recomputed
		// from it.
		this.customHeaderSize = stream.readInt();
		this.indexStartPosition = HEADER_END_POS + this.customHeaderSize;
		stream.close();
	}

	/*
	 * This method does not restore pointer position after operation
	 */
	private void readIndex() throws IOException {
		long indexLength = this.indexEndPosition + 1 - this.indexStartPosition;
		long entrySize = RECORD_NAME_LENGTH * CHAR_SIZE + 3 * LONG_SIZE;
		// The header values come from the file, so they are bounded before sizing the buffer.
		if (indexLength < 0 || indexLength > Integer.MAX_VALUE || this.indexEndPosition >= this.length()
				|| this.numRecords < 0 || this.numRecords > indexLength / entrySize) {
			throw new IOException("Invalid index information in file header");
		}
		byte[] buffer = new byte[(int) indexLength];
		this.seek(this.indexStartPosition);
		this.read(buffer);
		ByteArrayInputStream bytesIn = new ByteArrayInputStream(buffer);
		DataInputStream stream = new DataInputStream(bytesIn);
		for (int i = 0; i < this.numRecords; i++) {
			String name = readString(stream, RECORD_NAME_LENGTH);
			long position = stream.readLong();
			long chunks = stream.readLong();
			long bytes = stream.readLong();
			this.indexes.add(new NonSequentialFileRecord(name, position, chunks, bytes));
		}
		stream.close();
	}

	/*
	 * This method AUTOMATICALLY RESTORES THE POINTER TO WHERE IT WAS PREVIOUSLY
	 */
	private void writeIndex() throws IOException {
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(bytesOut);
		Iterator i = this.indexes.iterator();
		while (i.hasNext()) {
			NonSequentialFileRecord record = (NonSequentialFileRecord) i.next();
			writeString(stream, record.getRecordName(), RECORD_NAME_LENGTH);
			stream.writeLong(record.getStartPosition());
			stream.writeLong(record.getChunksAllocated());
			stream.writeLong(record.getBytesUsed());
		}
		long previousPtr = this.getFilePointer();
		this.seek(this.indexStartPosition);
		super.write(bytesOut.toByteArray());
		stream.close();
		this.seek(previousPtr);
	}

	/*
	 * Adds a record to the index, moving the first record's data to the end
	 * of the file when the index grows into the data area.
	 */
	private void updateIndex(NonSequentialFileRecord record) throws IOException {
		this.indexEndPosition += RECORD_NAME_LENGTH * CHAR_SIZE + 3 * LONG_SIZE;
		// Once the index reaches the data area, the record returned by getFirst is copied to new
		// space at the end of the file. The data start then moves past its chunks.
		if (this.indexEndPosition >= this.dataStartPosition) {
			NonSequentialFileRecord firstRec = (NonSequentialFileRecord) this.indexes.getFirst();
			if (firstRec == null) {
				throw new IOException("Couldn't locate first record");
			}
			long bytes = firstRec.getChunksAllocated() * CHUNK;
			this.setLength(this.length() + bytes);
			moveRecord(firstRec, this.length() - bytes, LAST_POSITION);
			this.dataStartPosition += bytes;
		}
		this.indexes.add(record);
	}

	private String dateToString(Date date) {
		return dateFormat.format(date);
	}

	private Date stringToDate(String date) {
		// Returns null rather than throwing when the text does not parse.
		return dateFormat.parse(date, new ParsePosition(0));
	}

	// Reads the given number of chars from the stream
	public static String readChars(DataInputStream stream, int chars) throws IOException {
		StringBuffer chs = new StringBuffer();
		for (int j = 0; j < chars; j++) {
			// readChar throws EOFException if the stream runs out first.
			chs.append(stream.readChar());
		}
		return new String(chs);
	}

	// Reads a fixed-length String from the stream, trimming the padding
	public static String readString(DataInputStream stream, int chars) throws IOException {
		String string = readChars(stream, chars);
		// Trimming removes the padding and any leading or trailing whitespace, so such names do
		// not round-trip.
		string = string.trim();
		return string;
	}

	public static void writeString(DataOutputStream stream, String string, int strLen) throws IOException {
		int l = string.length();
		// Longer names are cut to strLen, so two names that share their first 50 chars are stored
		// alike.
		if (l > strLen) {
			string = string.substring(0, strLen);
		}
		stream.writeChars(string);
		// Padding with spaces keeps every entry exactly strLen chars.
		for (int i = l; i < strLen; i++) {
			stream.writeChar(32);
		}
	}

	protected String removeTrailingSpace(String string) {
		int l = string.length();
		int i = l;
		while (string.charAt(i - 1) == ' ' && i > 1) {
			i--;
		}
		return string.substring(0, i);
	}

	private void replaceRecord(NonSequentialFileRecord fileToDelete, NonSequentialFileRecord lastInFile, int whichPos)
			throws IOException {
		// lastInFile's chunks are copied to the deleted record's start, and lastInFile takes over
		// that start and chunk count.
		long current = lastInFile.getStartPosition();
		long next = fileToDelete.getStartPosition();
		moveChunks(current, next, lastInFile.getChunksAllocated());
		lastInFile.setStartPosition(next);
		lastInFile.setChunksAllocated(fileToDelete.getChunksAllocated());
		this.indexes.remove(fileToDelete);
		this.indexes.remove(lastInFile);
		if (whichPos == FIRST_POSITION)
			this.indexes.addFirst(lastInFile);
		else if (whichPos == LAST_POSITION)
			this.indexes.addLast(lastInFile);
		else
			this.indexes.add(lastInFile);
	}

	private void moveRecord(NonSequentialFileRecord theRecord, long newStart, int whichPos) throws IOException {
		moveChunks(theRecord.getStartPosition(), newStart, theRecord.getChunksAllocated());
		theRecord.setStartPosition(newStart);
		this.indexes.remove(theRecord);
		if (whichPos == FIRST_POSITION)
			this.indexes.addFirst(theRecord);
		else if (whichPos == LAST_POSITION)
			this.indexes.addLast(theRecord);
		else
			this.indexes.add(theRecord);
	}

	private void moveChunks(long fromPos, long toPos, long numChunks) throws IOException {
		// Chunks are copied front to back through one buffer. This is correct when the target lies
		// below the source or does not overlap it. The file pointer is restored afterwards.
		byte[] bites = new byte[CHUNK];
		long savePosition = this.getFilePointer();
		for (int i = 0; i < numChunks; i++) {
			long offset = i * CHUNK;
			this.seek(fromPos + offset);
			this.readFully(bites);
			this.seek(toPos + offset);
			super.write(bites);
		}
		this.seek(savePosition);
	}

	/**
	 * Debug output only.
	 */
	public void printHeader() throws IOException {
		System.out.println("");
		System.out.println("===============Header===============");
		System.out.println("Creation Date: " + this.creationDate);
		System.out.println("Number of Records: " + this.numRecords);
		System.out.println("Index End Position: " + this.indexEndPosition);
		System.out.println("Data Start Position: " + this.dataStartPosition);
		System.out.println("File Size: " + this.length());
	}

	public void printIndexes() {
		Iterator i = this.indexes.iterator();
		NonSequentialFileRecord theRecord;
		System.out.println("");
		System.out.println("===============Indexes===============");
		while (i.hasNext()) {
			theRecord = (NonSequentialFileRecord) i.next();
			System.out.println("Record Name: " + theRecord.getRecordName());
			System.out.println("Start Position: " + theRecord.getStartPosition());
			System.out.println("Data Chunks Allocated: " + theRecord.getChunksAllocated());
			System.out.println("Data Bytes Used: " + theRecord.getBytesUsed());
			System.out.println("");
		}
	}
}
