/*
 * Checks the static helpers the main screen relies on, with no activity. It covers DateTime's
 * formats and comparisons, FileManager's prefix match over a station file in a temporary folder,
 * and MainFragment's URL building and id shortening. Values that depend on the day or the zone are
 * computed with LocalDate and the system zone, so the assertions hold whenever and wherever the
 * test runs.
 */
package com.zensavio;

import com.zensavio.adapter.SuggestGetSet;
import com.zensavio.fragment.MainFragment;
import com.zensavio.initialize.ManagerParameter;
import com.zensavio.utility.DateTime;
import com.zensavio.utility.FileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The rules that the main screen rests on: dates and times, the station file, the search URL. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void datesAndTimesKeepTheFormsTheScreensUse() {
        LocalDate today = LocalDate.now();
        assertEquals(today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), DateTime.getDateToday());
        assertTrue(DateTime.getActualTime().matches("\\d\\d:\\d\\d"));
        // today + "T23:59:00" starts with today's yyyy-MM-dd, while the next day's midnight does
        // not.
        assertTrue(DateTime.checkIfDateIsToday(today + "T23:59:00"));
        assertFalse(DateTime.checkIfDateIsToday(today.plusDays(1) + "T00:00:00"));

        assertEquals("08:05", DateTime.extractTimeFromDateTime("2026-12-16T08:05:00"));
        // With no T, indexOf gives -1, so substring(0) keeps the whole text; at five characters it
        // is returned as it is.
        assertEquals("--:--", DateTime.extractTimeFromDateTime("--:--"));
        // The value is built in the system zone because convertTimeUnixToDate formats in the
        // default zone; the 30 seconds check the ss part.
        long millis = LocalDateTime.of(2026, 12, 16, 8, 5, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals("2026-12-16T08:05:30", DateTime.convertTimeUnixToDate(String.valueOf(millis)));
        // Long.parseLong rejects non-numeric text, and the NumberFormatException reaches the
        // caller.
        assertThrows(NumberFormatException.class, () -> DateTime.convertTimeUnixToDate("--"));

        String late = ManagerParameter.ConfrontoTime.ritardo.toString();
        // A plain string compare orders zero-padded HH:mm correctly: "10:05" sorts after "10:00".
        assertEquals(late, DateTime.checkTwoTime("10:05", "10:00"));
        // Earlier and equal times are checked only to be not ritardo, without telling anticipo
        // from orario.
        assertNotEquals(late, DateTime.checkTwoTime("09:58", "10:00"));
        assertNotEquals(late, DateTime.checkTwoTime("10:00", "10:00"));
    }

    @Test
    public void theStationFileMatchesTheStartOfTheNameInAnyCase() throws Exception {
        String path = folder.getRoot().getPath();
        // Four lines: two well-formed, one without a separator, and one with spaces around the
        // separator.
        Files.write(folder.newFile("stations.txt").toPath(), List.of("Milano|S01700", "Roma|S08409", "a line without an id", "Mirandola | S05100"));
        // "mI" matches Milano and Mirandola whatever the case. The spaced line comes back trimmed,
        // and the line without "|" splits into one part and is skipped.
        assertEquals(List.of("Milano S01700", "Mirandola S05100"), names(FileManager.getStationIdFromFile(path, "stations.txt", "mI")));
        assertEquals(List.of("Roma S08409"), names(FileManager.getStationIdFromFile(path, "stations.txt", "Roma")));
        // Only the start of a name matches: "oma" inside Roma gives nothing.
        assertEquals(List.of(), names(FileManager.getStationIdFromFile(path, "stations.txt", "oma")));
        // A missing file is expected to give an empty list, not an exception.
        assertEquals(List.of(), names(FileManager.getStationIdFromFile(path, "missing.txt", "Roma")));
    }

    /**
     * Joining name and id lets one list comparison check both values and their order.
     */
    private static List<String> names(List<SuggestGetSet> stations) {
        List<String> names = new ArrayList<>();
        for (SuggestGetSet station : stations) {
            names.add(station.getNameStation() + " " + station.getIdStation());
        }
        return names;
    }

    @Test
    public void theSearchUrlTurnsTheDateAroundAndShortensTheIds() {
        String base = ManagerParameter.httpUrlStationSolutionNewJson;
        // dd-MM-yyyy is turned into yyyy-MM-dd, ":00" seconds are added after the time, and each
        // id loses its S and its leading zeros.
        assertEquals(base + "/1700/8409/2026-12-16T14:30:00/", MainFragment.getUrl("16-12-2026", "14:30", "S01700", "S08409"));
        assertEquals(base + "/1700/8409/2026-12-16T22:00:00/", MainFragment.getUrl("16-12-2026", "22:00", "S01700", "S08409"));
        // A date with slashes instead of dashes is expected to throw rather than build a URL.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> MainFragment.getUrl("16/12/2026", "14:30", "S01700", "S08409"));

        assertEquals("1700", MainFragment.parseString("S01700"));
        // "S0000001" shows that every leading zero goes, "S10200" that inner and trailing zeros
        // stay, and "9521" with no S comes back unchanged.
        assertEquals("1", MainFragment.parseString("S0000001"));
        assertEquals("10200", MainFragment.parseString("S10200"));
        assertEquals("9521", MainFragment.parseString("9521"));
    }
}
