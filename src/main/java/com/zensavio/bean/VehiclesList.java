/*
 * One train of a travel solution, read only through getters. SolutionSearch takes
 * getOrarioPartenza of a solution's first vehicle as the departure time it saves with the last
 * search.
 */
package com.zensavio.bean;

/**
 * Gson target for one train of a travel solution.
 */
public class VehiclesList {

	private String origine;
	private String destinazione;
	private String orarioPartenza;
	private String orarioArrivo;
	private String categoriaDescrizione;
	private String numeroTreno;

	public String getOrigine() {
		return origine;
	}

	public String getDestinazione() {
		return destinazione;
	}

	public String getOrarioPartenza() {
		return orarioPartenza;
	}

	public String getOrarioArrivo() {
		return orarioArrivo;
	}

	public String getCategoriaDescrizione() {
		return categoriaDescrizione;
	}

	public String getNumeroTreno() {
		return numeroTreno;
	}
}
