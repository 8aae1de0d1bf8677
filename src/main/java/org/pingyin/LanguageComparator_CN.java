/*
 * Orders strings by a pinyin key. Each character with a reading becomes its first reading with the
 * tone digits removed, and other characters are lower-cased. The keys are then compared as plain
 * strings; for example, 北京 becomes beijing. A null string throws.
 */
package org.pingyin;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 按拼音排序的比较器：汉字换成拼音（不计声调）后比较，其它字符按小写比较。
 */
public class LanguageComparator_CN implements Comparator<String> {
	public int compare(String a, String b) {
		return pinyin(a).compareTo(pinyin(b));
	}

	/** 字符串的拼音：每个汉字取第一个读音去掉声调，其它字符转小写原样保留。 */
	public static String pinyin(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
			if (py != null && py.length > 0) {
				sb.append(py[0].replaceAll("[0-9]", ""));
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
