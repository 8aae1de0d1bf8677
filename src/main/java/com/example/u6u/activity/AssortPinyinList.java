/*
 * Groups strings by the uppercase first letter of the pinyin of their first character. add gets
 * the key from getFirstChar, creates the group on first use and appends the value. keys holds
 * group order, which is insertion order until sortKeyComparator reorders it. The indexed getters
 * resolve a group number through keys into groups, so the two must stay in step.
 */
package com.example.u6u.activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.pingyin.LanguageComparator_CN;

/**
 * 按拼音首字母分组的列表（PinyinAdapter 用）：getHashList().add 把一项放进它首字母的组。
 */
public class AssortPinyinList {
	private HashList hashList = new HashList();

	public HashList getHashList() {
		return hashList;
	}

	/** 首字的拼音首字母（大写）；不是字母的归到 "#"。 */
	public String getFirstChar(String value) {
		// Only the first character is converted, so an empty value makes substring throw. Any
		// first letter outside A to Z goes to "#".
		char c = Character.toUpperCase(LanguageComparator_CN.pinyin(value.substring(0, 1)).charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	/** 组键（首字母）有序，每组一个可排序的列表。 */
	public class HashList {
		private List<String> keys = new ArrayList<String>();
		private HashMap<String, List<String>> groups = new HashMap<String, List<String>>();

		public void add(String value) {
			String key = getFirstChar(value);
			// A key enters keys only when its group is created, so size counts distinct groups,
			// not values.
			if (!groups.containsKey(key)) {
				keys.add(key);
				groups.put(key, new ArrayList<String>());
			}
			groups.get(key).add(value);
		}

		/**
		 * Only the group order changes; values inside each group keep the order they were added
		 * in.
		 */
		public void sortKeyComparator(Comparator<String> comparator) {
			Collections.sort(keys, comparator);
		}

		public int size() {
			return keys.size();
		}

		public List<String> getValueListIndex(int group) {
			// Group numbers follow the current key order, so the same number names a different
			// group after sortKeyComparator.
			return groups.get(keys.get(group));
		}

		public Object getValueIndex(int group, int child) {
			return getValueListIndex(group).get(child);
		}
	}
}
