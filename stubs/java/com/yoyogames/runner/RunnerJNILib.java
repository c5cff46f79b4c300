/*
 * Stand-in for the GameMaker runner's native bridge. It keeps the DS maps and the async events it
 * is given, so that they can be read back as the game would receive them.
 */
package com.yoyogames.runner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RunnerJNILib {

	/** The DS maps made so far; a map's id is its index. */
	public static final List<Map<String, Object>> dsMaps = new ArrayList<>();

	/** The async events raised so far, each {event type, DS map id}. */
	public static final List<int[]> asyncEvents = new ArrayList<>();

	public static synchronized int jCreateDsMap(String[] keys, String[] strings, double[] doubles) {
		dsMaps.add(new LinkedHashMap<>());
		return dsMaps.size() - 1;
	}

	public static synchronized void DsMapAddDouble(int dsMap, String key, double value) {
		dsMaps.get(dsMap).put(key, value);
	}

	public static synchronized void DsMapAddString(int dsMap, String key, String value) {
		dsMaps.get(dsMap).put(key, value);
	}

	public static synchronized void CreateAsynEventWithDSMap(int dsMap, int event) {
		asyncEvents.add(new int[] {event, dsMap});
	}
}
