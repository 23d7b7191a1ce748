/*
 * Stand-in for the train information server that the app calls and that can't be reached from
 * here: a small HTTP server on this machine, answering the app's five requests from the timetable
 * beside it (timetable.txt). Run it alone with its main, or in-process with start(port).
 */
package trainserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public class TrainServer {

	/** The time of day that a train's progress is computed against. */
	public static Supplier<LocalTime> clock = LocalTime::now;

	private static HttpServer server;
	private static final Map<String, String> stations = new LinkedHashMap<>();
	private static final List<Train> trains = new ArrayList<>();

	static class Stop {
		String name;
		LocalTime arrival;
		LocalTime departure;
		String platform;
		String newPlatform;
		boolean suppressed;
	}

	static class Train {
		String number;
		String category;
		int delay;
		List<Stop> stops = new ArrayList<>();

		int indexOf(String name, boolean departing) {
			for (int i = 0; i < stops.size(); i++) {
				Stop stop = stops.get(i);
				if (stop.name.equals(name) && (departing ? stop.departure : stop.arrival) != null) {
					return i;
				}
			}
			return -1;
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Train server on http://localhost:" + server.getAddress().getPort());
	}

	/** Starts the server once; a port already bound in this process is taken as it running. */
	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		load();
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (BindException e) {
			return;
		}
		http.createContext("/", TrainServer::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		server = http;
	}

	private static void load() throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				TrainServer.class.getResourceAsStream("timetable.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] field = line.split("\\|");
				if (field[0].equals("station")) {
					stations.put(field[1], field[2]);
				} else if (field[0].equals("train")) {
					Train train = new Train();
					train.number = field[1];
					train.category = field[2];
					train.delay = Integer.parseInt(field[3]);
					for (int i = 4; i < field.length; i++) {
						String[] part = field[i].split(" ");
						Stop stop = new Stop();
						stop.suppressed = part[0].startsWith("!");
						stop.name = part[0].replace("!", "");
						stop.arrival = part[1].equals("--") ? null : LocalTime.parse(part[1]);
						stop.departure = part[2].equals("--") ? null : LocalTime.parse(part[2]);
						String[] platform = part[3].split(">");
						stop.platform = platform[0];
						stop.newPlatform = platform.length > 1 ? platform[1] : null;
						train.stops.add(stop);
					}
					trains.add(train);
				}
			}
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		List<String> path = new ArrayList<>();
		for (String part : exchange.getRequestURI().getRawPath().split("/")) {
			if (!part.isEmpty()) {
				path.add(URLDecoder.decode(part, StandardCharsets.UTF_8));
			}
		}
		String answer = null;
		String kind = path.isEmpty() ? "" : path.get(0);
		if (kind.equals("stations") && path.size() == 1) {
			answer = stationLines("");
		} else if (kind.equals("autocomplete") && path.size() == 2) {
			answer = stationLines(path.get(1));
		} else if (kind.equals("solutions") && path.size() == 4) {
			answer = solutions(name(path.get(1)), name(path.get(2)), LocalDateTime.parse(path.get(3)));
		} else if (kind.equals("trainNumber") && path.size() == 2) {
			answer = trainNumber(path.get(1));
		} else if (kind.equals("trainProgress") && path.size() == 3) {
			answer = progress(path.get(1), path.get(2));
		}
		byte[] body = (answer == null ? "Not found" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", answer != null && answer.startsWith("{") ? "application/json" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The app drops the S and the leading zeros of an id in its URLs: "S01700" is "1700". */
	private static String shortId(String id) {
		return id.replaceFirst("^S?0*", "");
	}

	private static String name(String id) {
		for (Map.Entry<String, String> station : stations.entrySet()) {
			if (shortId(station.getValue()).equals(shortId(id))) {
				return station.getKey();
			}
		}
		return null;
	}

	private static String stationLines(String prefix) {
		StringBuilder lines = new StringBuilder();
		for (Map.Entry<String, String> station : stations.entrySet()) {
			if (station.getKey().regionMatches(true, 0, prefix, 0, prefix.length())) {
				lines.append(station.getKey()).append('|').append(station.getValue()).append('\n');
			}
		}
		return lines.toString();
	}

	private static Map<String, Object> vehicle(Train train, int from, int to, LocalDate day) {
		Map<String, Object> vehicle = new LinkedHashMap<>();
		vehicle.put("origine", train.stops.get(from).name);
		vehicle.put("destinazione", train.stops.get(to).name);
		vehicle.put("orarioPartenza", LocalDateTime.of(day, train.stops.get(from).departure).toString() + ":00");
		vehicle.put("orarioArrivo", LocalDateTime.of(day, train.stops.get(to).arrival).toString() + ":00");
		vehicle.put("categoriaDescrizione", train.category);
		vehicle.put("numeroTreno", train.number);
		return vehicle;
	}

	/** The direct trains and the trips with one change, leaving at or after the given time. */
	private static String solutions(String departure, String arrival, LocalDateTime after) {
		List<List<Map<String, Object>>> found = new ArrayList<>();
		LocalDate day = after.toLocalDate();
		for (Train first : trains) {
			int from = first.indexOf(departure, true);
			if (from < 0 || first.stops.get(from).departure.isBefore(after.toLocalTime())) {
				continue;
			}
			int to = first.indexOf(arrival, false);
			if (to > from) {
				found.add(List.of(vehicle(first, from, to, day)));
				continue;
			}
			for (int change = from + 1; change < first.stops.size(); change++) {
				Stop stop = first.stops.get(change);
				for (Train second : trains) {
					int next = second.indexOf(stop.name, true);
					int end = second.indexOf(arrival, false);
					if (second != first && next >= 0 && end > next && !second.stops.get(next).departure.isBefore(stop.arrival)) {
						found.add(List.of(vehicle(first, from, change, day), vehicle(second, next, end, day)));
					}
				}
			}
		}
		found.sort((a, b) -> ((String) a.get(0).get("orarioPartenza")).compareTo((String) b.get(0).get("orarioPartenza")));
		List<Map<String, Object>> soluzioni = new ArrayList<>();
		for (List<Map<String, Object>> vehicles : found) {
			LocalDateTime start = LocalDateTime.parse((String) vehicles.get(0).get("orarioPartenza"));
			LocalDateTime end = LocalDateTime.parse((String) vehicles.get(vehicles.size() - 1).get("orarioArrivo"));
			long minutes = Duration.between(start, end).toMinutes();
			Map<String, Object> solution = new LinkedHashMap<>();
			solution.put("durata", String.format("%02d:%02d", minutes / 60, minutes % 60));
			solution.put("vehicles", vehicles);
			soluzioni.add(solution);
		}
		return new Gson().toJson(Map.of("soluzioni", soluzioni));
	}

	private static Train train(String number) {
		for (Train train : trains) {
			if (train.number.equals(number)) {
				return train;
			}
		}
		return null;
	}

	private static String trainNumber(String number) {
		Train train = train(number);
		if (train == null) {
			return null;
		}
		String origin = train.stops.get(0).name;
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("numeroTreno", train.number);
		answer.put("codLocOrig", stations.get(origin));
		answer.put("descLocOrig", origin);
		answer.put("dataPartenza", millis(train.stops.get(0).departure, 0));
		answer.put("corsa", train.number);
		return new Gson().toJson(answer);
	}

	private static String millis(LocalTime time, int delay) {
		return time == null ? null : String.valueOf(LocalDate.now().atTime(time).plusMinutes(delay)
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	/**
	 * Today's progress of the train, against the clock: the stops it has reached, or passed through
	 * when suppressed, carry their real times.
	 */
	private static String progress(String originId, String number) {
		Train train = train(number);
		if (train == null || !shortId(stations.get(train.stops.get(0).name)).equals(shortId(originId))) {
			return null;
		}
		LocalTime now = clock.get();
		List<Map<String, Object>> fermate = new ArrayList<>();
		List<String> suppressed = new ArrayList<>();
		String lastTime = "--";
		String lastStation = "--";
		for (Stop stop : train.stops) {
			LocalTime planned = stop.arrival != null ? stop.arrival : stop.departure;
			boolean reached = !now.isBefore(planned.plusMinutes(train.delay));
			boolean left = reached && stop.departure != null && !now.isBefore(stop.departure.plusMinutes(train.delay));
			Map<String, Object> fermata = new LinkedHashMap<>();
			fermata.put("stazione", stop.name);
			fermata.put("ritardo", String.valueOf(reached ? train.delay : 0));
			fermata.put("programmata", millis(planned, 0));
			fermata.put("effettiva", reached ? millis(planned, train.delay) : null);
			fermata.put("partenza_teorica", millis(stop.departure, 0));
			fermata.put("partenzaReale", left ? millis(stop.departure, train.delay) : null);
			fermata.put("binarioProgrammatoArrivoDescrizione", stop.arrival != null ? stop.platform : null);
			fermata.put("binarioProgrammatoPartenzaDescrizione", stop.departure != null ? stop.platform : null);
			fermata.put("binarioEffettivoArrivoDescrizione", stop.arrival != null ? stop.newPlatform : null);
			fermata.put("binarioEffettivoPartenzaDescrizione", stop.departure != null ? stop.newPlatform : null);
			fermate.add(fermata);
			if (stop.suppressed) {
				suppressed.add(stop.name);
			}
			if (reached) {
				lastTime = (String) fermata.get(left ? "partenzaReale" : "effettiva");
				lastStation = stop.name;
			}
		}
		int delay = lastStation.equals("--") ? 0 : train.delay;
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("origine", train.stops.get(0).name);
		answer.put("destinazione", train.stops.get(train.stops.size() - 1).name);
		answer.put("fermate", fermate);
		answer.put("oraUltimoRilevamento", lastTime);
		answer.put("stazioneUltimoRilevamento", lastStation);
		answer.put("compRitardo", delay > 0 ? new String[]{"ritardo " + delay + " min", "delay " + delay + " min"}
				: delay < 0 ? new String[]{"anticipo " + -delay + " min", "early " + -delay + " min"}
				: new String[]{"in orario", "on time"});
		answer.put("fermateSoppresse", suppressed);
		return new Gson().toJson(answer);
	}
}
