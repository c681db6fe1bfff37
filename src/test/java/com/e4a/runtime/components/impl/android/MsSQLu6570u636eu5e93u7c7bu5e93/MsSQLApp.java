/*
 * Gives the example and the tests a shared harness under Robolectric: one SqlServer on a loopback
 * port for the whole JVM, and a fresh component per test whose events land in a map keyed by event
 * name. 等待 drives the main looper until the named event arrives. Subclasses call a component
 * method, wait for the matching 完毕 event, then compare results through 行.
 */
package com.e4a.runtime.components.impl.android.MsSQLu6570u636eu5e93u7c7bu5e93;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.e4a.runtime.collections.u96c6u5408;
import com.e4a.runtime.components.ComponentContainer;
import com.e4a.runtime.events.EventDispatcher;
import com.e4a.runtime.variants.ArrayVariant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sqlserver.SqlServer;

//示例与测试共用：像应用那样启动 SQL Server 替身、用窗口创建组件、登记事件，在主线程上等事件
@RunWith(RobolectricTestRunner.class)
public abstract class MsSQLApp {

	/**
	 * Static and built only once, so every test class in the JVM reuses one listener; passing port
	 * 0 lets it take any free port.
	 */
	protected static SqlServer server;

	protected MsSQLu6570u636eu5e93Impl 数据库;

	private final Map<String, Object> 事件 = new HashMap<>();

	@BeforeClass
	public static void 启动服务器 () throws Exception {
		if(server == null){
			server = new SqlServer(0, "sa", "secret");
		}
	}

	@Before
	public void 创建组件 () {
		数据库 = new MsSQLu6570u636eu5e93Impl(new ComponentContainer(){});
		// Only the first event argument is kept, which is enough because every event in the
		// interface carries one result.
		EventDispatcher.registerEventHandler(数据库, (名称, 参数) -> 收到(名称, 参数[0]));
	}

	protected void 收到 (String 名称, Object 值) {
		事件.put(名称, 值);
	}

	//空转主线程直到事件到来，返回其值
	protected Object 等待 (String 名称) throws InterruptedException {
		// Polls up to 1000 times with a 10 ms sleep, about ten seconds; if the event never comes,
		// remove returns null and the caller's assertion fails on that.
		for(int i = 0; i < 1000 && !事件.containsKey(名称); i++){
			// Idling runs whatever is queued on the main looper, so events delivered there reach
			// 收到 while the test thread waits.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Removing the entry means a later wait for the same name needs a new event; two events of
		// one name before a wait keep only the second.
		return 事件.remove(名称);
	}

	//集合中每行的字段
	protected static List<List<Object>> 行 (Object 集合) {
		List<List<Object>> rows = new ArrayList<>();
		// Each element must be an ArrayVariant holding one row's fields, or the cast throws.
		for(Object row : (u96c6u5408) 集合){
			rows.add(Arrays.asList(((ArrayVariant) row).getArray()));
		}
		return rows;
	}
}
