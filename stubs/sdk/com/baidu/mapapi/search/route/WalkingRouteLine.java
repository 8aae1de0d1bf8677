// Stand-in for the Baidu search SDK's WalkingRouteLine (a type only: the stand-in makes no walking routes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {
	public static class WalkingStep extends RouteStep {
		WalkingStep() {
			super(null, null);
		}
	}
}
