/*
 * Stand-in, written for this project, for the outside file library the app links with (no
 * registry serves it): the text files that the app keeps in its folder, really read and written.
 */
package com.filemanager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FileManagerLibrary {

	public static boolean createFolder(String path) {
		return new File(path).mkdirs();
	}

	public static boolean getExistFile(String path, String fileName) {
		return new File(path, fileName).isFile();
	}

	/** The file's lines; none when it can't be read. */
	public static List<String> readFileLineByLine(String path, String fileName) {
		try {
			return Files.readAllLines(new File(path, fileName).toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return new ArrayList<String>();
		}
	}

	/** Writes the text as one line, after the file's lines or in their place. */
	public static boolean saveFile(String path, String fileName, String text, boolean append) {
		try (FileWriter writer = new FileWriter(new File(path, fileName), StandardCharsets.UTF_8, append)) {
			writer.write(text + "\n");
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean deleteFile(String path, String fileName) {
		return new File(path, fileName).delete();
	}

	/** Appends a line naming the class to the log file. */
	public static void log(Class<?> source, String path, String fileName, String message) {
		saveFile(path, fileName, source.getSimpleName() + ": " + message, true);
	}
}
