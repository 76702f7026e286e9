/*
 * Saves and restores one Java-serialized object per file in the app's private storage. Failures
 * are caught and printed, not thrown. A write that fails leaves the caller with no signal, and a
 * read that fails returns null, just as a missing file does. deleteFile removes the file that the
 * other two methods use.
 */
package com.belnerix.morneau.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocalPersistence {
	
	public static void witeObjectToFile(Context context, Object obj, String outputFileName) {
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name instead of appending, so each
			// write leaves a single object in it.
			FileOutputStream fileStream = context.openFileOutput(outputFileName, Context.MODE_PRIVATE);							
			out = new ObjectOutputStream(fileStream);
			out.writeObject(obj);

			// attempt to sync data to disk so that all objects are saved immediately 
			fileStream.getFD().sync();
			

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) { 
					
				}
			}
		}	
	}
	
	public static Object readObjectFromFile(Context context, String inputFileName) {
		ObjectInputStream in = null;
		FileInputStream fileStream = null;
		Object obj = null;
		
		try {
			
			fileStream = context.getApplicationContext().openFileInput(inputFileName);
			in = new ObjectInputStream(fileStream);
			
			// Only the first object in the file is read; the caller must cast it back to the type
			// that was written.
			obj = in.readObject();
			
		} catch (FileNotFoundException e) {
			// A missing file returns null at once. IO and class errors fall through and also
			// return null, because obj is still unset.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Closing the ObjectInputStream also closes the file stream under it. fileStream is
			// closed on its own only when the ObjectInputStream constructor failed, for example on
			// a file too short for the stream header.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {

				}
			} else if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException ex) {

				}
			}
		}
		
		return obj;
	}
	
	public static void deleteFile(Context context, String fileName) {
		try {
			// Context.deleteFile returns false for a missing file rather than throwing, so that
			// case passes without notice.
			context.getApplicationContext().deleteFile(fileName);
		}
		catch(Exception ex) {
			System.out.println("dfsd");
		}
	}
}
