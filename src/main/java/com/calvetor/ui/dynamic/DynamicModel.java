package com.calvetor.ui.dynamic;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Vector;

/**
 * A list of strings read from a text file, one item a line, shown in a
 * chosen order. Items added or removed stay in memory until save()
 * writes the list back to the file; reset() drops them by reading the
 * file again. The file keeps the items in the order they were added,
 * which is the UNSORTED order.
 *
 * It is a plain Vector, not a ListModel: views show it with
 * JList.setListData(model) after each change.
 */
public class DynamicModel extends Vector<String> {

	/** Items in the order they were added (the combo index "Unsorted") */
	public static final int UNSORTED = 0;
	/** Items in alphabetical order (the combo index "Ascending") */
	public static final int ASCENDING = 1;
	/** Items in reverse alphabetical order (the combo index "Descending") */
	public static final int DESCENDING = 2;

	private String filePath;
	private int sortMethod;
	private int savedSortMethod;
	/**
	 * The items in file order. The Vector's own elements are rebuilt from this list on every sort.
	 */
	private Vector<String> addedOrder = new Vector<String>();

	/**
	 * Read the items of a file; a missing file gives an empty list.
	 * @param filePath the text file, one item a line
	 * @param sortMethod UNSORTED, ASCENDING or DESCENDING
	 */
	public DynamicModel(String filePath, int sortMethod) {
		this.filePath = filePath;
		this.sortMethod = sortMethod;
		// The sort method reset() returns to, updated only by a save that worked.
		savedSortMethod = sortMethod;
		load();
	}

	/**
	 * @return the current sort method
	 */
	public int getSortMethod() {
		return sortMethod;
	}

	/**
	 * Put the items in the given order.
	 * @param sortMethod UNSORTED, ASCENDING or DESCENDING
	 */
	public synchronized void sort(int sortMethod) {
		this.sortMethod = sortMethod;
		// Only add and remove(Object) keep addedOrder in step. Changes made through other Vector
		// methods are lost at the next sort.
		removeAllElements();
		addAll(addedOrder);
		if (sortMethod == ASCENDING) {
			// Vector's stable List.sort, not sort(int). Items equal ignoring case keep their added
			// order, and any other method value leaves the added order.
			sort(String.CASE_INSENSITIVE_ORDER);
		} else if (sortMethod == DESCENDING) {
			sort(Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER));
		}
	}

	/**
	 * Add an item in its place in the current order; not written to the
	 * file until save().
	 */
	public synchronized boolean add(String item) {
		// Duplicates are kept. The item is not trimmed here, though load trims every line.
		addedOrder.add(item);
		sort(sortMethod);
		return true;
	}

	/**
	 * Remove an item; not written to the file until save().
	 */
	public synchronized boolean remove(Object item) {
		addedOrder.remove(item);
		return super.remove(item);
	}

	/**
	 * Write the items to the file, one a line, and keep the current sort
	 * method for reset().
	 * @throws IOException if the file cannot be written; reset() then
	 *         goes back to the sort method of the last save that worked
	 */
	public synchronized void save() throws IOException {
		// FileOutputStream empties the file first. Items are written in added order, whatever the
		// current sort.
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(filePath), StandardCharsets.UTF_8));
		try {
			for (String item : addedOrder) {
				writer.write(item);
				writer.newLine();
			}
		} finally {
			writer.close();
		}
		// Reached only after every line was written and the file closed.
		savedSortMethod = sortMethod;
	}

	/**
	 * Drop the changes made since the last save(): read the file again
	 * and go back to the sort method then in use.
	 */
	public synchronized void reset() {
		sortMethod = savedSortMethod;
		load();
	}

	private void load() {
		addedOrder.clear();
		File file = new File(filePath);
		if (file.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(file), StandardCharsets.UTF_8));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						// Surrounding spaces are dropped and blank lines skipped, so a saved item
						// of only spaces does not come back.
						line = line.trim();
						if (line.length() > 0) {
							addedOrder.add(line);
						}
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				// The items read before the error are kept.
				System.out.println("Error reading " + filePath + ": " + e);
			}
		}
		sort(sortMethod);
	}
}
