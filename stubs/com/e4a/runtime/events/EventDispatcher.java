//替身：代替应用运行库的 EventDispatcher（把组件的事件交给应用登记的处理者）
package com.e4a.runtime.events;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public final class EventDispatcher {

	//组件 -> 处理者（事件名, 参数）
	private static final Map<Object, BiConsumer<String, Object[]>> handlers = new ConcurrentHashMap<>();

	public static void registerEventHandler (Object component, BiConsumer<String, Object[]> handler) {
		handlers.put(component, handler);
	}

	public static boolean dispatchEvent (Object component, String eventName, Object... args) {
		BiConsumer<String, Object[]> handler = handlers.get(component);
		if(handler == null){
			return false;
		}
		handler.accept(eventName, args);
		return true;
	}
}
