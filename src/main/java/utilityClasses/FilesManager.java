/*
 * Writes whole text files through java.nio, creating missing parent folders. Any IOException is
 * wrapped in a JSimMastException that names the path.
 */
package utilityClasses;

import exceptions.JSimMastException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Writes the output files.
 */
public class FilesManager {

	/**
	 * Creates the file, and its folder when missing; an existing file is emptied.
	 */
	public static void createFile(String path) throws JSimMastException {
		fillTextFile("", path);
	}

	public static void fillTextFile(String text, String path) throws JSimMastException {
		try {
			Path file = Paths.get(path);
			// A bare file name has no parent and is written in the working directory.
			if (file.getParent() != null)
				Files.createDirectories(file.getParent());
			Files.writeString(file, text);
		} catch (IOException e) {
			throw new JSimMastException("Cannot write " + path + ": " + e.getMessage());
		}
	}
}
