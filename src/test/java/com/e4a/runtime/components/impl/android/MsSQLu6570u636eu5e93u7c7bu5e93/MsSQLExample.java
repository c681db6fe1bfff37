/*
 * Runs the component end to end the way an app would: connect, create a table, add, query, modify,
 * delete and disconnect. It waits for each asynchronous call's event before the next step and
 * prints every event and every _同步 return value.
 */
package com.e4a.runtime.components.impl.android.MsSQLu6570u636eu5e93u7c7bu5e93;

import com.e4a.runtime.collections.u96c6u5408;

import org.junit.Test;

//示例：应用的那一部分。连接（默认连到替身，可用系统属性 address、user、password、database 指定），建表，添加、查询、修改、删除，断开；打印每个事件和返回值
public class MsSQLExample extends MsSQLApp {

	@Override
	protected void 收到 (String 名称, Object 值) {
		// u96c6u5408 results go through 行, so rows print as field lists rather than as
		// ArrayVariant objects.
		System.out.println("事件 " + 名称 + " = " + (值 instanceof u96c6u5408 ? 行(值) : 值));
		super.收到(名称, 值);
	}

	@Test
	public void 运行 () throws Exception {
		// Each system property falls back to the local SqlServer and the sa/secret login it was
		// created with.
		数据库.连接数据库(System.getProperty("address", "127.0.0.1:" + server.getPort()), System.getProperty("user", "sa"),
				System.getProperty("password", "secret"), System.getProperty("database", "example"));
		等待("连接数据库完毕");
		数据库.执行语句("CREATE TABLE student (id INT, name NVARCHAR(20))");
		等待("执行语句完毕");
		数据库.添加记录("student", "id, name", "1, N'张三'");
		等待("添加记录完毕");
		System.out.println("添加记录_同步 = " + 数据库.添加记录_同步("student", "id, name", "2, N'李四'"));
		数据库.查询记录("student", "id,name", "");
		等待("查询记录完毕");
		数据库.查询语句("SELECT name FROM student WHERE id = 2", "name");
		等待("查询语句完毕");
		数据库.修改记录("student", "name = N'王五'", "id = 1");
		等待("修改记录完毕");
		System.out.println("修改后 = " + 行(数据库.查询记录_同步("student", "id,name", "id = 1")));
		数据库.删除记录("student", "id = 2");
		等待("删除记录完毕");
		// Rows 1 and 2 were added and row 2 deleted, so against the local server this prints
		// [[1]]: one row whose only field n is 1.
		System.out.println("删除后行数 = " + 行(数据库.查询语句_同步("SELECT COUNT(*) AS n FROM student", "n")));
		System.out.println("断开连接 = " + 数据库.断开连接());
	}
}
