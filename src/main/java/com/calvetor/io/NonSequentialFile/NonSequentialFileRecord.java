/*
 * Holds one entry of a file's record index: a name, the byte offset where the record's data
 * starts, how many fixed-size chunks are reserved for it and how many bytes hold data. Every field
 * but the name can change through setters.
 */
package com.calvetor.io.NonSequentialFile;

public class NonSequentialFileRecord {
	/**
	 * The name has no setter, so it stays as constructed.
	 */
	private String recordName;
	private long startPosition;
	private long chunksAllocated;
	private long bytesUsed;

	/**
	 * Starts every numeric field at zero.
	 */
	public NonSequentialFileRecord(String recordName){
		this.recordName=recordName;
		this.startPosition=0;
		this.chunksAllocated=0;
		this.bytesUsed=0;
	}

	public NonSequentialFileRecord(String recordName, long startPos, long chunks, long bytesUsed){
		this.recordName=recordName;
		this.startPosition=startPos;
		this.chunksAllocated=chunks;
		this.bytesUsed=bytesUsed;
	}

	public void setStartPosition(long theStartPosition){
		startPosition= theStartPosition;
	}

	public void setChunksAllocated(long chunks){
		chunksAllocated= chunks;
	}

	public void setBytesUsed(long bites){
		bytesUsed = bites;
	}

	public String getRecordName(){
		return recordName;
	}

	public long getStartPosition(){
		return startPosition;
	}

	public long getChunksAllocated(){
		return chunksAllocated;
	}

	public long getBytesUsed(){
		return bytesUsed;
	}

	public String toString(){
		StringBuffer returning =new StringBuffer();
		returning.append("RecordName " +recordName);
		returning.append(", StartPosition " +startPosition);
		returning.append(", ChunksAllocated " +chunksAllocated);
		returning.append(", BytesUsed"+bytesUsed);
		return returning.toString();
	}
}
