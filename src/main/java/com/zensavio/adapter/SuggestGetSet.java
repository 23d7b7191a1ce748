package com.zensavio.adapter;

/**
 * A station offered as a suggestion: its id and its name.
 */
public class SuggestGetSet {

	private String idStation;
	private String nameStation;

	public SuggestGetSet(String idStation, String nameStation) {
		this.idStation = idStation;
		this.nameStation = nameStation;
	}

	public String getIdStation() {
		return idStation;
	}

	public String getNameStation() {
		return nameStation;
	}
}
