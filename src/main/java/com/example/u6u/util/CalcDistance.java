package com.example.u6u.util;

/**
 * 距离计算：YingjiresAdapter 只构造它，没有成员被调用（距离由 DistanceUtil 算）。
 */
public class CalcDistance {
}
