package com.zensavio.utility;

import com.filemanager.FileManagerLibrary;
import com.zensavio.adapter.SuggestGetSet;
import com.zensavio.initialize.ManagerParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The station file and the recent searches file.
 */
public class FileManager {

	/**
	 * The stations of the station file, lines "name|id", whose name begins with the text,
	 * whatever the case.
	 */
	public static List<SuggestGetSet> getStationIdFromFile(String path, String fileName, String text) {
		List<SuggestGetSet> stations = new ArrayList<SuggestGetSet>();
		for (String line : FileManagerLibrary.readFileLineByLine(path, fileName)) {
			String[] station = line.split(Pattern.quote("|"));
			if (station.length == 2 && station[0].trim().regionMatches(true, 0, text, 0, text.length())) {
				stations.add(new SuggestGetSet(station[1].trim(), station[0].trim()));
			}
		}
		return stations;
	}

	/** Adds the search "departure|arrival" to the recent searches file. */
	public static void saveRecentFile(String path, String departure, String arrival) {
		FileManagerLibrary.saveFile(path, ManagerParameter.recentSearchFileName, departure + "|" + arrival, true);
	}
}
