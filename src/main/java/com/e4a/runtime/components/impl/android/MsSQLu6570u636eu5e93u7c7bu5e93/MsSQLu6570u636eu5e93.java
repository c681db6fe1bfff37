/*
 * Declares a SQL Server client component as paired calls: each void method answers later through
 * the event named after it plus 完毕, while its _同步 twin returns the same boolean or u96c6u5408
 * directly. The tests connect first with 连接数据库, and expect false or an empty u96c6u5408 after 断开连接
 * or a rejected statement.
 */
package com.e4a.runtime.components.impl.android.MsSQLu6570u636eu5e93u7c7bu5e93;

import com.e4a.runtime.collections.u96c6u5408;

//MsSQL数据库组件
public interface MsSQLu6570u636eu5e93 {

	//事件
	void 连接数据库完毕 (boolean result);
	void 查询记录完毕 (u96c6u5408 result);
	void 修改记录完毕 (boolean result);
	void 添加记录完毕 (boolean result);
	void 删除记录完毕 (boolean result);
	void 执行语句完毕 (boolean result);
	void 查询语句完毕 (u96c6u5408 result);

	//方法
	void 连接数据库 (String 数据库地址, String 用户名, String 密码, String 数据库名称);
	void 查询记录 (String 表名, String 欲取得字段名, String 满足条件);
	u96c6u5408 查询记录_同步 (String 表名, String 欲取得字段名, String 满足条件);
	void 修改记录 (String 表名, String 字段更改, String 满足条件);
	boolean 修改记录_同步 (String 表名, String 字段更改, String 满足条件);
	void 添加记录 (String 表名, String 字段名, String 字段值);
	boolean 添加记录_同步 (String 表名, String 字段名, String 字段值);
	void 删除记录 (String 表名, String 满足条件);
	boolean 删除记录_同步 (String 表名, String 满足条件);
	void 执行语句 (String SQL语句);
	boolean 执行语句_同步 (String SQL语句);
	void 查询语句 (String SQL查询语句, String 欲取得字段名);
	u96c6u5408 查询语句_同步 (String SQL查询语句, String 欲取得字段名);
	boolean 断开连接 ();
}
