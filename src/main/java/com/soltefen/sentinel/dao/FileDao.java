/*
 * Stores log text in one file, sentinel.log, under the cache directory given by StorageUtils,
 * rolling it to a timestamped backup once it grows past SIZE bytes, and reads files back as UTF-8
 * strings. setContext must be called before writeDataToFile, which otherwise has no file to use.
 */
package com.soltefen.sentinel.dao;

import android.content.Context;
import android.text.TextUtils;

import com.soltefen.sentinel.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class FileDao {
	public static String fileName ;
	public static final int SIZE = 10 * 1024 ; // 缓存空间
	private static File dataFile;
	private static Context context;
	public static void setContext(Context c) {
		context = c;
		fileName = StorageUtils.getCacheDirectory(c).getAbsolutePath();
		dataFile = new File(fileName + "/sentinel.log");
	}
	
	public static synchronized void writeDataToFile(String data) {
		// Null or empty data writes nothing; otherwise a newline is appended, so a batch already
		// ending in a newline is followed by a blank line.
		if (!TextUtils.isEmpty(data)) {
			data += "\n" ;
			// The size is checked before the write, so a file can exceed SIZE by one write; e.g.
			// at 10300 bytes it is renamed and this data starts a new file.
			if (dataFile.length() > SIZE) {
				move();
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(dataFile, true);
				// getBytes without a charset uses the platform default, while readDataFromFile
				// decodes as UTF-8.
				byte[] bytes = data.getBytes();
				out.write(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public static String readDataFromFile(String fileName) {
		String returnString = "";
		FileInputStream fIn = null;
		try {
			File file = new File(fileName);
			fIn = new FileInputStream(file);

			// The whole file is read in one call into a buffer sized by available(); any exception
			// leaves the result as an empty string.
			int length = fIn.available();

			byte[] buffer = new byte[length];
			fIn.read(buffer);

			returnString = getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (fIn != null) {
				try {
					fIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return returnString;
	}

	public static String getString(byte[] data, String charset) {
		if (data == null) {
			throw new IllegalArgumentException("Parameter may not be null");
		}
		return getString(data, 0, data.length, charset);
	}

	public static String getString(byte[] data, int offset, int length,
			String charset) {

		if (data == null) {
			throw new IllegalArgumentException("Parameter may not be null");
		}
		if (charset == null || charset.length() == 0) {
			throw new IllegalArgumentException(
					"charset may not be null or empty");
		}

		String res = null;
		try {

			res = new String(data, offset, length, charset);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name falls back to the platform default charset instead of
			// failing.
			res = new String(data, offset, length);

		}
		return res;
	}
	
	public static void move ( ) {
		// The renameTo result is not checked; the backup name appends the current time in
		// milliseconds.
		dataFile.renameTo(new File(dataFile.getAbsoluteFile() + ".backup_" + System.currentTimeMillis()));
	}
	

}
