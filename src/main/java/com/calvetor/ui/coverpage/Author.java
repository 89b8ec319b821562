package com.calvetor.ui.coverpage;

import com.calvetor.io.AttributeData;
import com.calvetor.io.AttributeDataInputStream;
import com.calvetor.io.AttributeDataOutputStream;
import com.calvetor.persistence.PersistentObject;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * One author named on a cover page: salutation, first and last name,
 * title, district and building. Saved as its own block of attributes;
 * empty fields are not written.
 */
public class Author extends PersistentObject {

	private static final String[] NAMES = { "AUTHOR_SALUTATION",
			"AUTHOR_FIRST_NAME", "AUTHOR_LAST_NAME", "AUTHOR_TITLE",
			"AUTHOR_DISTRICT", "AUTHOR_BUILDING" };

	private String salutation = "";
	private String firstName = "";
	private String lastName = "";
	private String title = "";
	private String district = "";
	private String building = "";

	/**
	 * A new author with every field empty.
	 */
	public Author() {
	}

	/**
	 * Read an author's block from a stream.
	 * @throws UncheckedIOException if the block cannot be read
	 */
	public Author(AttributeDataInputStream inputStream) {
		try {
			readAttributes(inputStream);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	protected void processAttribute(AttributeData attribute,
			AttributeDataInputStream inputStream) {
		String name = attribute.getAttributeName();
		String value = attribute.getStringValue();
		if (name.equals(NAMES[0])) {
			salutation = value;
		} else if (name.equals(NAMES[1])) {
			firstName = value;
		} else if (name.equals(NAMES[2])) {
			lastName = value;
		} else if (name.equals(NAMES[3])) {
			title = value;
		} else if (name.equals(NAMES[4])) {
			district = value;
		} else if (name.equals(NAMES[5])) {
			building = value;
		}
	}

	protected void writeAttributes(AttributeDataOutputStream outputStream) {
		String[] values = { salutation, firstName, lastName, title, district,
				building };
		try {
			writeFilled(outputStream, NAMES, values, 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Write the count of a block, the non-empty values and the given
	 * number of attributes the caller writes after them, then the
	 * non-empty values under their names; empty fields are not written.
	 */
	static void writeFilled(AttributeDataOutputStream outputStream,
			String[] names, String[] values, int more) throws IOException {
		int numAttributes = more;
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && values[i].length() > 0) {
				numAttributes++;
			}
		}
		outputStream.writeInt(numAttributes);
		AttributeData attribute = new AttributeData();
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && values[i].length() > 0) {
				attribute.setAttribute(names[i], values[i]);
				outputStream.writeAttribute(attribute);
			}
		}
	}

	/**
	 * Write this author's block to a stream.
	 * @throws IOException if the block cannot be written
	 */
	public void save(AttributeDataOutputStream outputStream) throws IOException {
		try {
			writeAttributes(outputStream);
		} catch (UncheckedIOException e) {
			throw e.getCause();
		}
	}

	/** @return the salutation, e.g. "Ms." */
	public String getSalutation() {
		return salutation;
	}

	/** @return the first name */
	public String getFirstName() {
		return firstName;
	}

	/** @return the last name */
	public String getLastName() {
		return lastName;
	}

	/** @return the title, e.g. "Science Teacher" */
	public String getTitle() {
		return title;
	}

	/** @return the school district */
	public String getDistrict() {
		return district;
	}

	/** @return the building (school) */
	public String getBuilding() {
		return building;
	}

	/** Set the salutation */
	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	/** Set the first name */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/** Set the last name */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/** Set the title */
	public void setTitle(String title) {
		this.title = title;
	}

	/** Set the school district */
	public void setDistrict(String district) {
		this.district = district;
	}

	/** Set the building (school) */
	public void setBuilding(String building) {
		this.building = building;
	}

	/**
	 * @return the author as one line, e.g.
	 *         "Ms. Ann Lee, Science Teacher, Lincoln School, Ames Schools"
	 */
	public String toString() {
		StringBuffer name = new StringBuffer();
		String[] parts = { salutation, firstName, lastName };
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null && parts[i].length() > 0) {
				if (name.length() > 0) {
					name.append(' ');
				}
				name.append(parts[i]);
			}
		}
		String[] places = { title, building, district };
		for (int i = 0; i < places.length; i++) {
			if (places[i] != null && places[i].length() > 0) {
				if (name.length() > 0) {
					name.append(", ");
				}
				name.append(places[i]);
			}
		}
		return name.toString();
	}
}
