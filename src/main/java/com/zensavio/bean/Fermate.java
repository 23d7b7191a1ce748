/*
 * One stop of a train's progress, read only through getters. Every value is text, including the
 * delay and the times, so callers convert them before comparing, for example through
 * DateTime.convertTimeUnixToDate.
 */
package com.zensavio.bean;

/**
 * Gson target for one stop of a train's progress. Times are epoch milliseconds as text.
 */
public class Fermate {

	private String stazione;
	private String ritardo;
	private String programmata;
	private String effettiva;
	/**
	 * This is the only field spelled with an underscore; its getter keeps the same spelling.
	 */
	private String partenza_teorica;
	private String partenzaReale;
	/**
	 * The four platform texts: effective and programmed, each for arrival and departure, so a
	 * planned platform can be set beside the actual one.
	 */
	private String binarioEffettivoArrivoDescrizione;
	private String binarioEffettivoPartenzaDescrizione;
	private String binarioProgrammatoArrivoDescrizione;
	private String binarioProgrammatoPartenzaDescrizione;

	public String getStazione() {
		return stazione;
	}

	public String getRitardo() {
		return ritardo;
	}

	public String getProgrammata() {
		return programmata;
	}

	public String getEffettiva() {
		return effettiva;
	}

	public String getPartenza_teorica() {
		return partenza_teorica;
	}

	public String getPartenzaReale() {
		return partenzaReale;
	}

	public String getBinarioEffettivoArrivoDescrizione() {
		return binarioEffettivoArrivoDescrizione;
	}

	public String getBinarioEffettivoPartenzaDescrizione() {
		return binarioEffettivoPartenzaDescrizione;
	}

	public String getBinarioProgrammatoArrivoDescrizione() {
		return binarioProgrammatoArrivoDescrizione;
	}

	public String getBinarioProgrammatoPartenzaDescrizione() {
		return binarioProgrammatoPartenzaDescrizione;
	}
}
