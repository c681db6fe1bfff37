//替身：代替应用运行库的 集合
package com.e4a.runtime.collections;

import java.util.ArrayList;

public class u96c6u5408 extends ArrayList<Object> {

	public void 加入项目 (Object 项目) {
		add(项目);
	}
}
