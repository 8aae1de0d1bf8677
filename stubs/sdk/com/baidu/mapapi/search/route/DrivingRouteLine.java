// Stand-in for the Baidu search SDK's DrivingRouteLine: the stand-in's route is two steps, leaving the start
// and reaching the terminal.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
	DrivingRouteLine(LatLng from, LatLng to) {
		starting = new RouteNode(from);
		terminal = new RouteNode(to);
		steps.add(new DrivingStep(starting, "从起点出发"));
		steps.add(new DrivingStep(terminal, "到达终点"));
	}

	public static class DrivingStep extends RouteStep {
		DrivingStep(RouteNode entrace, String instructions) {
			super(entrace, instructions);
		}
	}
}
