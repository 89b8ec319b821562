package com.calvetor.io.NonSequentialFile;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Records stay in ascending start-position order. Name lookups scan from the front and act on the
 * first name match, since add checks positions but not names.
 */
public class IndexList extends LinkedList {

	// Creates a new index list.
	public IndexList() {
		super();
	}

	// Adds a new NonSequentialFileRecord to the index list.
	// The index is maintained so that records are stored
	// in ascending order according to their file position.
	public void add(NonSequentialFileRecord newRecord) {
		NonSequentialFileRecord record;
		long newPosition = newRecord.getStartPosition();
		long position;

		ListIterator i = this.listIterator(0);
		while (i.hasNext()) {
			record = (NonSequentialFileRecord) i.next();
			position = record.getStartPosition();
			if (newPosition == position)
				throw new IllegalArgumentException("Record start positions can't be equal");
			if (newPosition < position) {
				// next() has already passed the first larger record, so stepping back makes the
				// insert land before it. For example, with positions 0, 100 and 300, adding 200
				// goes between 100 and 300.
				i.previous();
				i.add(newRecord);
				return;
			}
		}
		// This is reached when the list is empty or every position is smaller, so the record goes
		// at the end.
		super.add(newRecord);
		return;
	}

	// Removes a record from the index list. The record's
	// name is provided as a way to uniquely identify the
	// record object in the list.
	public NonSequentialFileRecord remove(String recordName) {
		NonSequentialFileRecord deletedRecord = null;
		String name;

		ListIterator i = this.listIterator(0);
		while (i.hasNext()) {
			deletedRecord = (NonSequentialFileRecord) i.next();
			name = deletedRecord.getRecordName();
			if (recordName.equals(name)) {
				i.remove();
				return deletedRecord;
			}
		}
		return null;
	}

	// Removes a record from the index list. The record's
	// name is provided as a way to uniquely identify the
	// record object in the list.
	public NonSequentialFileRecord remove(NonSequentialFileRecord record) {
		// This matches by name only, so a different object with the same name is removed.
		String recordName = record.getRecordName();
		return remove(recordName);
	}

	// Determines whether the index list contains a record
	// of the specified name.
	public boolean contains(String recordName) {
		String name;

		ListIterator i = this.listIterator(0);
		while (i.hasNext()) {
			NonSequentialFileRecord record = (NonSequentialFileRecord) i.next();
			name = record.getRecordName();
			if (recordName.equals(name)) {
				return true;
			}
		}
		return false;
	}

	// Gets the NonSequentialFileRecord within the index list of
	// the specified name
	public NonSequentialFileRecord get(String recordName) {
		NonSequentialFileRecord record = null;
		String name;

		ListIterator i = this.listIterator(0);
		while (i.hasNext()) {
			record = (NonSequentialFileRecord) i.next();
			name = record.getRecordName();
			if (recordName.equals(name)) {
				return record;
			}
		}
		return null;
	}

	// Gets the NonSequentialFileRecord that comes after that which
	// is provided with recordName.
	public NonSequentialFileRecord getNext(String recordName) {
		NonSequentialFileRecord record = null;
		String name;

		ListIterator i = this.listIterator(0);
		while (i.hasNext()) {
			record = (NonSequentialFileRecord) i.next();
			name = record.getRecordName();
			if (recordName.equals(name)) {
				if (i.hasNext()) {
					return (NonSequentialFileRecord) i.next();
				}
				return null;
			}
		}
		return null;
	}

	// Gets the NonSequentialFileRecord that comes after that which
	// is provided as record.
	public NonSequentialFileRecord getNext(NonSequentialFileRecord record) {
		String recordName = record.getRecordName();
		return getNext(recordName);
	}

	// Gets the NonSequentialFileRecord that comes preceeding that which
	// is provided as recordName.
	public NonSequentialFileRecord getPrevious(String recordName) {
		NonSequentialFileRecord record = null;
		String name;

		ListIterator i = this.listIterator(0);
		while (i.hasNext()) {
			// This is checked before next(): false means the matched record is first and has no
			// predecessor.
			boolean alreadyNext = i.hasPrevious();
			record = (NonSequentialFileRecord) i.next();
			name = record.getRecordName();
			if (recordName.equals(name)) {
				if (alreadyNext) {
					// The first previous() returns the matched record again, and the second
					// returns the one before it.
					i.previous();
					return (NonSequentialFileRecord) i.previous();
				}
				return null;
			}
		}
		return null;
	}
}
