// Stand-in for the Baidu search SDK's DrivingRoutePlanOption. The stand-in's straight line is the same for
// every policy.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public enum DrivingPolicy {
		ECAR_DIS_FIRST
	}

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		return this;
	}
}
