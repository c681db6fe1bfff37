//替身：代替应用运行库的 文本操作
package com.e4a.runtime;

import java.util.regex.Pattern;

public final class u6587u672cu64cdu4f5c {

	//按分隔符原样分割文本（不当作正则）
	public static String[] 分割文本 (String 文本, String 分隔符) {
		return 文本.split(Pattern.quote(分隔符), -1);
	}
}
