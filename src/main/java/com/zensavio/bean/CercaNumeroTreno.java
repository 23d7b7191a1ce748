/*
 * Holds one train-number lookup result, filled by Gson from the JSON body. TravelMovimentAsyncTask
 * reads only codLocOrig from it, to build the train movement URL.
 */
package com.zensavio.bean;

public class CercaNumeroTreno {

	private String numeroTreno;
	/**
	 * Gson matches JSON keys to these field names, so the response key must be codLocOrig for this
	 * to be filled.
	 */
	private String codLocOrig;
	private String descLocOrig;
	private String dataPartenza;
	private String corsa;

	public String getNumeroTreno() {
		return numeroTreno;
	}

	public void setNumeroTreno(String numeroTreno) {
		this.numeroTreno = numeroTreno;
	}

	public String getCodLocOrig() {
		return codLocOrig;
	}

	public void setCodLocOrig(String codLocOrig) {
		this.codLocOrig = codLocOrig;
	}

	public String getDescLocOrig() {
		return descLocOrig;
	}

	public void setDescLocOrig(String descLocOrig) {
		this.descLocOrig = descLocOrig;
	}

	public String getDataPartenza() {
		return dataPartenza;
	}

	public void setDataPartenza(String dataPartenza) {
		this.dataPartenza = dataPartenza;
	}

	public String getCorsa() {
		return corsa;
	}

	public void setCorsa(String corsa) {
		this.corsa = corsa;
	}
	
}
