/*
 * Checks each component method once in its asynchronous form, read from the event through 等待, and
 * once in its _同步 form, read from the return value. Before every test, 准备 connects to a new
 * database and builds table t with rows (1,'a','x') and (2,'b',NULL), so every test starts from
 * the same two rows. Results are compared as per-row lists of string fields.
 */
package com.e4a.runtime.components.impl.android.MsSQLu6570u636eu5e93u7c7bu5e93;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

//每个方法一个测试：线程形式看事件，_同步 形式看返回值
public class MsSQLu6570u636eu5e93ImplTest extends MsSQLApp {

	/**
	 * Gives each test a new database name, db1, db2 and so on, because the server keeps each
	 * in-memory H2 database alive for the whole JVM, and reusing a name would find table t already
	 * there. It is static because JUnit makes a new instance for each test.
	 */
	private static int 库号 = 0;

	//连到一个新的库，建表 t，放两行（第二行 note 为 NULL）
	@Before
	public void 准备 () throws Exception {
		数据库.连接数据库("127.0.0.1:" + server.getPort(), "sa", "secret", "db" + (++库号));
		assertEquals(true, 等待("连接数据库完毕"));
		数据库.执行语句_同步("CREATE TABLE t (id INT, name NVARCHAR(20), note NVARCHAR(20))");
		数据库.执行语句_同步("INSERT INTO t VALUES (1, 'a', 'x'), (2, 'b', NULL)");
	}

	private List<List<Object>> 全部 () {
		return 行(数据库.查询记录_同步("t", "id,name", ""));
	}

	@Test
	public void 连接数据库 () throws Exception {
		// A wrong password makes the server answer with login error 18456, which the component
		// reports as false.
		数据库.连接数据库("127.0.0.1:" + server.getPort(), "sa", "wrong", "db");
		assertEquals(false, 等待("连接数据库完毕"));
	}

	@Test
	public void 查询记录 () throws Exception {
		数据库.查询记录("t", "note,id", "");
		// Fields come back as strings in the order requested, and the NULL note of row 2 comes
		// back as "", giving ["", "2"].
		assertEquals(asList(asList("x", "1"), asList("", "2")), 行(等待("查询记录完毕")));
		assertEquals(asList(asList("b")), 行(数据库.查询记录_同步("t", "name", "id = 2")));
		//两个查询同时进行，各自的事件拿到各自的结果
		数据库.查询记录("t", "name", "id = 1");
		数据库.查询语句("SELECT name FROM t WHERE id = 2", "name");
		// The sleep lets both queries finish first; because events are keyed by name, each wait
		// still picks up its own result.
		Thread.sleep(500);
		assertEquals(asList(asList("a")), 行(等待("查询记录完毕")));
		assertEquals(asList(asList("b")), 行(等待("查询语句完毕")));
	}

	@Test
	public void 修改记录 () throws Exception {
		数据库.修改记录("t", "name = 'c'", "id = 1");
		assertEquals(true, 等待("修改记录完毕"));
		assertEquals(asList(asList("1", "c"), asList("2", "b")), 全部());
		// No row has id 9, so nothing is updated and the _同步 form reports false.
		assertFalse(数据库.修改记录_同步("t", "name = 'd'", "id = 9"));
	}

	@Test
	public void 添加记录 () throws Exception {
		数据库.添加记录("t", "id, name", "3, 'c'");
		assertEquals(true, 等待("添加记录完毕"));
		assertTrue(数据库.添加记录_同步("t", "name", "'d'"));
		// The row added with only a name has a NULL id, which is read back as "".
		assertEquals(asList(asList("1", "a"), asList("2", "b"), asList("3", "c"), asList("", "d")), 全部());
	}

	@Test
	public void 删除记录 () throws Exception {
		数据库.删除记录("t", "id = 1");
		assertEquals(true, 等待("删除记录完毕"));
		assertTrue(数据库.删除记录_同步("t", "id = 2"));
		// Both rows are gone, one by each form, so the query gives an empty list.
		assertEquals(asList(), 全部());
	}

	@Test
	public void 执行语句 () throws Exception {
		数据库.执行语句("UPDATE t SET note = 'y'");
		assertEquals(true, 等待("执行语句完毕"));
		assertTrue(数据库.执行语句_同步("DELETE FROM t WHERE id = 1"));
		// The update set both notes to 'y', and the delete left only row 2, so a single field
		// remains.
		assertEquals(asList(asList("y")), 行(数据库.查询语句_同步("SELECT note FROM t", "note")));
	}

	@Test
	public void 查询语句 () throws Exception {
		数据库.查询语句("SELECT id, name FROM t WHERE id > 1", "name,id");
		assertEquals(asList(asList("b", "2")), 行(等待("查询语句完毕")));
		// COUNT(*) arrives as the string "2", like every other field.
		assertEquals(asList(asList("2")), 行(数据库.查询语句_同步("SELECT COUNT(*) AS n FROM t", "n")));
	}

	//断开后每个调用都答 false 或空集合，事件照样来
	@Test
	public void 断开连接 () throws Exception {
		assertTrue(数据库.断开连接());
		// Once disconnected, a _同步 query gives an empty u96c6u5408 instead of throwing.
		assertEquals(asList(), 全部());
		数据库.查询记录("t", "id", "");
		assertEquals(asList(), 行(等待("查询记录完毕")));
		数据库.修改记录("t", "name = 'c'", "id = 1");
		assertEquals(false, 等待("修改记录完毕"));
		数据库.添加记录("t", "id", "3");
		assertEquals(false, 等待("添加记录完毕"));
		数据库.删除记录("t", "id = 1");
		assertEquals(false, 等待("删除记录完毕"));
		数据库.执行语句("DELETE FROM t");
		assertEquals(false, 等待("执行语句完毕"));
		数据库.查询语句("SELECT id FROM t", "id");
		assertEquals(asList(), 行(等待("查询语句完毕")));
		assertFalse(数据库.执行语句_同步("DELETE FROM t"));
	}

	//服务器拒绝的语句答 false 或空集合，连接仍可用
	@Test
	public void 服务器拒绝 () throws Exception {
		数据库.查询记录("missing", "id", "");
		assertEquals(asList(), 行(等待("查询记录完毕")));
		数据库.添加记录("t", "nope", "1");
		assertEquals(false, 等待("添加记录完毕"));
		// "UPDATE t SET" is incomplete SQL, so the server answers with an error token.
		assertFalse(数据库.执行语句_同步("UPDATE t SET"));
		assertEquals(asList(), 行(数据库.查询语句_同步("SELECT nope FROM t", "nope")));
		assertEquals(asList(), 行(数据库.查询记录_同步("t", "nope", "")));
		// Both rows are still there, so the rejected statements changed nothing and the connection
		// still answers queries.
		assertEquals(2, 全部().size());
	}
}
