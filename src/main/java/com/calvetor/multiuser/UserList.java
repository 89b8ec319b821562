/*
 * Holds all User records in memory as a Vector and stores them in one binary file at path. The
 * constructor loads that file at once. When no file exists and the list is empty, it seeds an
 * Administrator account whose home is the working directory and which has online access. save
 * rewrites the whole file from the current contents. Each record is a run of space-terminated tag
 * names, each followed by its value, and is read back tag by tag.
 */
package com.calvetor.multiuser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

// user list
public class UserList extends Vector {
	/**
	 * Used by both read and write; setPath only changes where the next save goes and does not
	 * reload.
	 */
	private String path;

	public UserList(String path) {
		this.path=path;
		read();
	}
	
	public User getUser(String username) {
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			User u = (User)e.nextElement();
			// Linear search with equals, so matching is case-sensitive and the first of any
			// repeated names wins.
			if (u.getUsername().equals(username))
				return u;
		}
		return null;
	}
	
	public void setPath(String path) {
		this.path=path;
	}
	
	public void save() {
		write();
	}
	
	private void read() {
			// determine if file is present
			File file = new File(path);	
			if (!file.exists()) {
				if (size()<=0) {
					User user = new User();
					user.setUsername("Administrator");
					user.setUserdir(System.getProperty("user.dir"));
					user.setOnlineAccess(true);
					add(user);
				}
				return;
			}
			
			// open user file (if it exists)
			try {
				FileInputStream fileStream = new FileInputStream(file);
				// The whole file is read into memory at once, sized by available(), then parsed
				// from a byte-array stream.
				byte[] bytes = new byte[fileStream.available()];
				fileStream.read(bytes);
				DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));
					
				String readType;
				User user=null;

				// Each USER tag starts a new record, and the field tags that follow fill it until
				// the next USER tag, so fields must come after their USER tag.
				while (stream.available()>0) {
					readType = readType(stream);
					if (readType.equals("USER")) {				
						user = new User();
						add(user);
					}
					else if (readType.equals("FIRSTNAME"))
						user.setFirstname(readString(stream));
					else if (readType.equals("LASTNAME"))
						user.setLastname(readString(stream));
					else if (readType.equals("USERNAME"))
						user.setUsername(readString(stream));
					else if (readType.equals("PASSWORD"))
						user.setPassword(readString(stream));
					else if (readType.equals("USERDIR"))
						user.setUserdir(readString(stream));
					else if (readType.equals("CHANGEPASSWORD"))
						user.setChangePassword(stream.readBoolean());
					else if (readType.equals("ONLINEACCESS"))
						user.setOnlineAccess(stream.readBoolean());
				}
				
				stream.close();
				fileStream.close();
			}
			catch (IOException e) {
				System.out.println("Problem initializing users"+e);
				// Any read error ends the program.
				System.exit(0);
			}
	}
	
	private void write() {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream stream = new DataOutputStream(bytes);

				Enumeration e = elements();
				while (e.hasMoreElements()) {
					User user = (User)e.nextElement();

					// Tags are written as two-byte chars ending in the space that readType stops
					// at: "USER " takes 10 bytes and carries no value.
					stream.writeChars("USER ");
					stream.writeChars("FIRSTNAME ");
					writeString(user.getFirstname(),stream);
					stream.writeChars("LASTNAME ");
					writeString(user.getLastname(),stream);
					stream.writeChars("USERNAME ");
					writeString(user.getUsername(),stream);
					stream.writeChars("PASSWORD ");
					writeString(user.getPassword(),stream);
					stream.writeChars("USERDIR ");
					writeString(user.getUserdir(),stream);
					stream.writeChars("CHANGEPASSWORD ");
					stream.writeBoolean(user.changePassword());
					stream.writeChars("ONLINEACCESS ");
					stream.writeBoolean(user.onlineAccess());
										
				}
				// The file is opened only after every record has been serialised in memory.
				FileOutputStream filestream = new FileOutputStream(path);
				bytes.writeTo(filestream);
				
				stream.close();
				filestream.close();		
				
			}
			catch (IOException e) {
				System.out.println("Problem saving user information");
				// Any write error ends the program.
				System.exit(0);
			}
		
	}

	private String readType(DataInputStream stream) throws IOException {
		StringBuffer buffer = new StringBuffer("");
		// Reads two-byte chars up to the first space, which is consumed but not returned.
		char c = stream.readChar();
		while (c!=' ') {
			buffer.append(c);
			c = stream.readChar();
		}
		return buffer.toString();
	}
	
	private String readString(DataInputStream stream) throws IOException {
		// A value is a four-byte length followed by that many two-byte chars: "Bob" is 3 then B,
		// o, b, 10 bytes in all.
		int numChars = stream.readInt();
		StringBuffer buffer = new StringBuffer(numChars);	
		for (int i=0;i<numChars;i++) 
			buffer.append(stream.readChar());
		return buffer.toString();	
	}
	
	private void writeString(String string, DataOutputStream stream) throws IOException {
		stream.writeInt(string.length());
		stream.writeChars(string);
	}
}
