/*
 * Read-only holder of a train's progress. No setter or constructor sets its fields, so values
 * arrive only by reflection-based filling such as parsing, and a getter returns null for any value
 * that was absent.
 */
package com.zensavio.bean;

import java.util.List;

/**
 * Gson target for a train's progress: its stops, last survey and delay.
 */
public class AndamentoTreno {

	private String origine;
	private String destinazione;
	/**
	 * The list and the two arrays are returned as held, so a caller that changes them changes this
	 * object's state.
	 */
	private List<Fermate> fermate;
	private String oraUltimoRilevamento;
	private String stazioneUltimoRilevamento;
	private String[] compRitardo;
	private String[] fermateSoppresse;

	public String getOrigine() {
		return origine;
	}

	public String getDestinazione() {
		return destinazione;
	}

	public List<Fermate> getFermate() {
		return fermate;
	}

	public String getOraUltimoRilevamento() {
		return oraUltimoRilevamento;
	}

	public String getStazioneUltimoRilevamento() {
		return stazioneUltimoRilevamento;
	}

	public String[] getCompRitardo() {
		return compRitardo;
	}

	public String[] getFermateSoppresse() {
		return fermateSoppresse;
	}
}
