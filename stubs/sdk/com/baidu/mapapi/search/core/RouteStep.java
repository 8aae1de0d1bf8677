// Stand-in for the Baidu search SDK's RouteStep: one step of a route line, where it begins and what to do.
package com.baidu.mapapi.search.core;

public class RouteStep {
	private final RouteNode entrace;
	private final String instructions;

	protected RouteStep(RouteNode entrace, String instructions) {
		this.entrace = entrace;
		this.instructions = instructions;
	}

	public RouteNode getEntrace() {
		return entrace;
	}

	public String getInstructions() {
		return instructions;
	}
}
