//替身：代替应用运行库的 ComponentImpl（组件的基类）
package com.e4a.runtime.components.impl;

import com.e4a.runtime.components.ComponentContainer;

public abstract class ComponentImpl {

	public ComponentImpl (ComponentContainer container) {
	}
}
