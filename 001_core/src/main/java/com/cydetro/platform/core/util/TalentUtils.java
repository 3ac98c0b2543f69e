/*
 * Converts underscore-separated names to camel case, lowercasing all letters except those after an
 * underscore.
 */
package com.cydetro.platform.core.util;

public class TalentUtils {

	/**
	 * 把以'_'分隔的字段名转成驼峰形式，如 EMP_NAME -> empName
	 * @param inputString 字段名
	 * @param firstCharacterUppercase 首字母是否大写
	 * @return 驼峰形式的字符串
	 */
	public static String getCamelCaseString(String inputString, boolean firstCharacterUppercase) {
		StringBuilder sb = new StringBuilder();
		boolean nextUpperCase = firstCharacterUppercase;
		for (int i = 0; i < inputString.length(); i++) {
			char c = inputString.charAt(i);
			if (c == '_') {
				// A leading underscore capitalizes nothing unless firstCharacterUppercase is set,
				// so "_EMP_NAME" with false gives "empName".
				nextUpperCase = sb.length() > 0 || firstCharacterUppercase;
			} else if (nextUpperCase) {
				sb.append(Character.toUpperCase(c));
				nextUpperCase = false;
			} else {
				// Other letters are forced to lowercase, which turns "EMP" into "emp".
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
