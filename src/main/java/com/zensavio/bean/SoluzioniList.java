package com.zensavio.bean;

import java.util.List;

/**
 * Gson target for the travel solutions between two stations. Field names match the JSON keys.
 */
public class SoluzioniList {

	private List<Soluzioni> soluzioni;
	private String errore;

	public List<Soluzioni> getSoluzioni() {
		return soluzioni;
	}

	public String getErrore() {
		return errore;
	}
}
