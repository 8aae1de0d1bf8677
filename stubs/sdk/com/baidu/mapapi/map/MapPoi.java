// Stand-in for the Baidu map SDK's MapPoi: a labelled place of the base map. The stand-in map has none.
package com.baidu.mapapi.map;

/**
 * Empty here, while the Baidu SDK's MapPoi gives a name, a position and a uid.
 */
public class MapPoi {
}
