package com.zensavio.bean;

import java.util.List;

/**
 * Gson target for one travel solution: its duration and its trains.
 */
public class Soluzioni {

	private String durata;
	private List<VehiclesList> vehicles;

	public String getDurata() {
		return durata;
	}

	public List<VehiclesList> getVehicles() {
		return vehicles;
	}
}
