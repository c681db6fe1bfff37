//替身：代替应用运行库的 ComponentContainer（应用交给组件的窗口）
package com.e4a.runtime.components;

public interface ComponentContainer {
}
