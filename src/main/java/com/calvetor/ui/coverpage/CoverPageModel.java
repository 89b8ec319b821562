package com.calvetor.ui.coverpage;

import com.calvetor.io.AttributeData;
import com.calvetor.io.AttributeDataInputStream;
import com.calvetor.io.AttributeDataOutputStream;
import com.calvetor.persistence.PersistentObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Vector;

/**
 * The content of a cover page: grade, subject, state, date (epoch
 * milliseconds as a String) and the authors. Saved as one block of
 * attributes; each author follows a "COVER_AUTHOR" identifier as a
 * nested block. Empty strings are not written.
 */
public class CoverPageModel extends PersistentObject {

	private String grade = "";
	private String subject = "";
	private String state = "";
	/**
	 * A new cover page is dated at its creation, as epoch milliseconds in a String. CoverPage
	 * reads it back with Long.parseLong.
	 */
	private String date = Long.toString(System.currentTimeMillis());
	private Vector<Author> authors = new Vector<Author>();

	/**
	 * An empty cover page dated now.
	 */
	public CoverPageModel() {
	}

	/**
	 * A deep copy of another cover page.
	 */
	public CoverPageModel(CoverPageModel model) {
		// Strings are shared. Authors are copied field by field, so editing the copy's authors
		// leaves the source unchanged.
		grade = model.getGrade();
		subject = model.getSubject();
		state = model.getState();
		date = model.getDate();
		for (int i = 0; i < model.getAuthorCount(); i++) {
			Author author = model.getAuthor(i);
			Author copy = new Author();
			copy.setSalutation(author.getSalutation());
			copy.setFirstName(author.getFirstName());
			copy.setLastName(author.getLastName());
			copy.setTitle(author.getTitle());
			copy.setDistrict(author.getDistrict());
			copy.setBuilding(author.getBuilding());
			authors.add(copy);
		}
	}

	/**
	 * Read a cover page's block from a stream.
	 * @throws UncheckedIOException if the block, or an author in it, cannot be read
	 */
	public CoverPageModel(AttributeDataInputStream inputStream) {
		try {
			readAttributes(inputStream);
		} catch (IOException e) {
			// Wrapped so the constructor need not declare IOException.
			throw new UncheckedIOException(e);
		}
	}

	protected void processAttribute(AttributeData attribute,
			AttributeDataInputStream inputStream) {
		// Unknown names are ignored, and fields absent from the block keep their defaults.
		String name = attribute.getAttributeName();
		if (name.equals("COVER_GRADE")) {
			grade = attribute.getStringValue();
		} else if (name.equals("COVER_SUBJECT")) {
			subject = attribute.getStringValue();
		} else if (name.equals("COVER_STATE")) {
			state = attribute.getStringValue();
		} else if (name.equals("COVER_DATE")) {
			date = attribute.getStringValue();
		} else if (name.equals("COVER_AUTHOR")) {
			// The author's nested block follows its identifier in the stream, so it is read from
			// the same stream right here.
			authors.add(new Author(inputStream));
		}
	}

	protected void writeAttributes(AttributeDataOutputStream outputStream) {
		String[] names = { "COVER_GRADE", "COVER_SUBJECT", "COVER_STATE",
				"COVER_DATE" };
		// Paired with names by index; keep both arrays in the same order.
		String[] values = { grade, subject, state, date };
		try {
			Author.writeFilled(outputStream, names, values, authors.size());
			// One attribute object is reused for every author identifier.
			AttributeData attribute = new AttributeData();
			for (int i = 0; i < authors.size(); i++) {
				attribute.setAttribute("COVER_AUTHOR");
				// The identifier must come right before the author's block, the order
				// processAttribute reads them back in.
				outputStream.writeAttribute(attribute);
				getAuthor(i).save(outputStream);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Write this cover page's block to a stream.
	 * @throws IOException if the block cannot be written
	 */
	public void save(AttributeDataOutputStream outputStream) throws IOException {
		try {
			writeAttributes(outputStream);
		} catch (UncheckedIOException e) {
			// writeAttributes cannot throw the checked IOException, so it wraps it. Here the
			// caller gets the original IOException back.
			throw e.getCause();
		}
	}

	/** @return the grade */
	public String getGrade() {
		return grade;
	}

	/** @return the subject */
	public String getSubject() {
		return subject;
	}

	/** @return the state */
	public String getState() {
		return state;
	}

	/** @return the date, epoch milliseconds as a String */
	public String getDate() {
		return date;
	}

	/** Set the grade */
	public void setGrade(String grade) {
		this.grade = grade;
	}

	/** Set the subject */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/** Set the state */
	public void setState(String state) {
		this.state = state;
	}

	/** Set the date, epoch milliseconds as a String */
	public void setDate(String date) {
		this.date = date;
	}

	/** @return the number of authors */
	public int getAuthorCount() {
		return authors.size();
	}

	/** @return the author at the given index */
	public Author getAuthor(int index) {
		return authors.elementAt(index);
	}

	/** Add an author at the end of the list */
	public void addAuthor(Author author) {
		authors.add(author);
	}

	/** Remove the author at the given index */
	public void removeAuthor(int index) {
		authors.remove(index);
	}
}
