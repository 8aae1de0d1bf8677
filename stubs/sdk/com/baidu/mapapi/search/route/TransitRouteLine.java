// Stand-in for the Baidu search SDK's TransitRouteLine (a type only: the stand-in makes no transit routes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
	public static class TransitStep extends RouteStep {
		TransitStep() {
			super(null, null);
		}
	}
}
