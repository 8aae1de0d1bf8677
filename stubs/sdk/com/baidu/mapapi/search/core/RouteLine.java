// Stand-in for the Baidu search SDK's RouteLine: a route from a start to a terminal, step by step.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {
	protected RouteNode starting;
	protected RouteNode terminal;
	protected final List<T> steps = new ArrayList<T>();

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public List<T> getAllStep() {
		return steps;
	}
}
