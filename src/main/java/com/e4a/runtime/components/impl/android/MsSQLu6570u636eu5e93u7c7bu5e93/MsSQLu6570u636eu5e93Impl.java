/*
 * Connects a component to a SQL Server database through the jTDS JDBC driver, keeping one shared
 * Connection in con that every query and update reuses. Each operation has two forms. The plain
 * form runs on a new Thread and reports back through a Message with a fixed what code. The _同步
 * form runs on the caller's thread and returns the result directly. The handler at the end turns
 * each Message into a call of the matching event method, which forwards it to EventDispatcher.
 * 连接数据库 must succeed first; while con is null, every operation reports false or an empty
 * u96c6u5408.
 */
package com.e4a.runtime.components.impl.android.MsSQLu6570u636eu5e93u7c7bu5e93;

import android.os.Handler;
import android.os.Message;

import com.e4a.runtime.collections.u96c6u5408;
import com.e4a.runtime.components.ComponentContainer;
import com.e4a.runtime.components.impl.ComponentImpl;
import com.e4a.runtime.events.EventDispatcher;
import com.e4a.runtime.u6587u672cu64cdu4f5c;
import com.e4a.runtime.variants.ArrayVariant;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MsSQLu6570u636eu5e93Impl extends ComponentImpl implements MsSQLu6570u636eu5e93 {

	//连接对象
	private Connection con = null; 

	//预编译的Statement
	private PreparedStatement pstm;

	//结果集
	private ResultSet rs;    

	public MsSQLu6570u636eu5e93Impl (final ComponentContainer container) {
		super(container);
	}

	//相应处理回调函数
	@Override
	public void 连接数据库完毕 (boolean result){
		// Each of these event methods only forwards its argument to EventDispatcher under its own
		// name; the handler below calls them on the handler's thread.
		EventDispatcher.dispatchEvent(this, "连接数据库完毕",result);
	}

	@Override
	public void 查询记录完毕 (u96c6u5408 result){
		EventDispatcher.dispatchEvent(this, "查询记录完毕",result);
	}

	@Override
	public void 修改记录完毕 (boolean result){
		EventDispatcher.dispatchEvent(this, "修改记录完毕",result);
	}

	@Override
	public void 添加记录完毕 (boolean result){
		EventDispatcher.dispatchEvent(this, "添加记录完毕",result);
	}

	@Override
	public void 删除记录完毕 (boolean result){
		EventDispatcher.dispatchEvent(this, "删除记录完毕",result);
	}

	@Override
	public void 执行语句完毕 (boolean result){
		EventDispatcher.dispatchEvent(this, "执行语句完毕",result);
	}

	@Override
	public void 查询语句完毕 (u96c6u5408 result){
		EventDispatcher.dispatchEvent(this, "查询语句完毕",result);
	}

	//方法
	@Override
	public void 连接数据库 (final String 数据库地址, final String 用户名, final String 密码, final String 数据库名称){
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = false; //返回结果
				try {
					// Loading the class registers the jTDS driver with DriverManager; if the
					// driver is absent, this throws ClassNotFoundException, which the catch below
					// turns into a false result.
					Class.forName("net.sourceforge.jtds.jdbc.Driver");  //jdbc导入要用到的类
					String url = "jdbc:jtds:sqlserver://"+数据库地址+"/"+数据库名称;  
					Connection 旧连接 = con;
					// con is replaced only after getConnection returns, so a failed attempt leaves
					// the previous connection in place and usable; the old one is closed only once
					// the new one exists.
					con = DriverManager.getConnection(url, 用户名, 密码); 
					result = true;
					if(旧连接 != null){
						try { 旧连接.close(); } catch (SQLException e) { } //连上后关闭上次的连接
					}
				} catch (Exception e) {
					result = false;
				} 

				// what=1 makes handleMessage fire 连接数据库完毕; the boolean travels in the Message's
				// Bundle under "result".
				Message msg = new Message();
				msg.what = 1;
				msg.getData().putBoolean("result", result);
				handler.sendMessage(msg);

			}
		}).start();
	}

	@Override
	public void 查询记录 (final String 表名, final String 欲取得字段名, final String 满足条件){
		// With no connection, the empty collection is posted at once; sendMessage only queues it,
		// so the event still arrives after this method has returned.
		if(con == null){
			Message msg = new Message();
			msg.what = 2;
			msg.obj = new u96c6u5408();
			handler.sendMessage(msg);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				u96c6u5408 mResul = new u96c6u5408();
				String sql;
				Statement st = null;
				// A null 满足条件 throws NullPointerException at the equals check, which the
				// SQLException catch does not handle, so the thread ends without sending any
				// Message.
				try {

					//在SQL语句中，空字符串等于没有WHERE条件
					if(满足条件.equals("")){
						sql = "SELECT * FROM "+表名;
					}else{
						sql = "SELECT * FROM "+表名+" WHERE "+满足条件;
					}

					st = con.createStatement();
					ResultSet rst = st.executeQuery(sql);
					while (rst.next())//判断是否还有下一个数据
					{
						// The field list is split again for every row; for 欲取得字段名 "id,name", each
						// row becomes a two-element String array in that order.
						String[] zds = u6587u672cu64cdu4f5c.分割文本(欲取得字段名,",");
						String[] data = new String[zds.length];
						for(int i = 0;i< zds.length;i++){
							// A name missing from the result set makes getString throw
							// SQLException, which ends the loop; rows already added stay in mResul
							// and are still delivered.
							String zd = rst.getString(zds[i]);//根据字段名获取相应值
							if(zd != null){
								data[i] = zd;
							}else{
								// SQL NULL is stored as an empty string, so callers cannot tell
								// NULL from an empty value.
								data[i] = "";
							}
						}
						mResul.加入项目(ArrayVariant.getArrayVariant(data));
					}
					rst.close();
					st.close();
				} catch (SQLException e) { 
					// Errors are only printed; the event still fires with whatever rows were
					// collected, possibly none.
					System.out.println(e.getMessage().toString());
				} finally {
					//出错时也关闭语句，其结果集随之关闭
					try { if(st != null) st.close(); } catch (SQLException e) { }
				}

				Message msg = new Message();
				msg.what = 2;
				msg.obj = mResul;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public u96c6u5408 查询记录_同步 (String 表名, String 欲取得字段名, String 满足条件){
		// Same query building and row mapping as 查询记录, but it blocks the calling thread until all
		// rows are read and returns the collection instead of firing an event.
		u96c6u5408 mResul = new u96c6u5408();
		if(con == null){
			return mResul;
		}

		String sql;
		Statement st = null;
		try {

			//在SQL语句中，空字符串等于没有WHERE条件
			if(满足条件.equals("")){
				sql = "SELECT * FROM "+表名;
			}else{
				sql = "SELECT * FROM "+表名+" WHERE "+满足条件;
			}

			st = con.createStatement();
			ResultSet rst = st.executeQuery(sql);
			while (rst.next())//判断是否还有下一个数据
			{
				String[] zds = u6587u672cu64cdu4f5c.分割文本(欲取得字段名,",");
				String[] data = new String[zds.length];
				for(int i = 0;i< zds.length;i++){
					String zd = rst.getString(zds[i]);//根据字段名获取相应值
					if(zd != null){
						data[i] = zd;
					}else{
						data[i] = "";
					}
				}
				mResul.加入项目(ArrayVariant.getArrayVariant(data));
			}
			rst.close();
			st.close();
		} catch (SQLException e) { 
			System.out.println(e.getMessage().toString());
		} finally {
			//出错时也关闭语句，其结果集随之关闭
			try { if(st != null) st.close(); } catch (SQLException e) { }
		}


		return mResul;
	}

	@Override
	public void 修改记录 (final String 表名, final String 字段更改, final String 满足条件){
		if(con == null){
			Message msg = new Message();
			msg.what = 3;
			msg.getData().putBoolean("result", false);
			handler.sendMessage(msg);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				int resul = -1; //返回结果
				String sql;
				try {

					// WHERE is always appended, so unlike the query methods an empty 满足条件 leaves a
					// bare WHERE that the server rejects, and the result is false.
					sql = "UPDATE "+表名+" SET "+字段更改+" WHERE "+满足条件;  

					Statement st = con.createStatement();

					// executeUpdate returns the affected row count; if it throws, resul stays -1.
					resul = st.executeUpdate(sql);
					st.close();
				} catch (SQLException e) { 
					System.out.println(e.getMessage().toString());
				}

				Message msg = new Message();
				msg.what = 3;
				// An UPDATE that matches no rows returns 0 and is reported as false, the same as
				// an error.
				if(resul > 0){
					//成功
					msg.getData().putBoolean("result", true);
				}else{
					//失败
					msg.getData().putBoolean("result", false);
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean 修改记录_同步 (String 表名, String 字段更改, String 满足条件){
		int resul = -1; //返回结果
		boolean reresul = false;
		// Mirrors 修改记录 on the caller's thread: true only when at least one row changed, and false
		// when con is null.
		if(con != null){
			String sql;
			try {

				sql = "UPDATE "+表名+" SET "+字段更改+" WHERE "+满足条件;  

				Statement st = con.createStatement();

				resul = st.executeUpdate(sql);
				st.close();
			} catch (SQLException e) { 
				System.out.println(e.getMessage().toString());
			}
			if(resul > 0){
				reresul = true;
			}
		}
		return reresul;
	}

	@Override
	public void 添加记录 (final String 表名, final String 字段名, final String 字段值){
		if(con == null){
			Message msg = new Message();
			msg.what = 4;
			msg.getData().putBoolean("result", false);
			handler.sendMessage(msg);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				int resul = -1; //返回结果
				String sql;
				try {

					// 字段名 and 字段值 are inserted as given, so text values must carry their own
					// quotes, e.g. 字段名 "id,name" with 字段值 "1,'abc'".
					sql = "INSERT INTO "+表名+" ( "+字段名+" ) VALUES ( "+字段值+" )";  

					Statement st = con.createStatement(); 

					resul = st.executeUpdate(sql);
					st.close();
				} catch (SQLException e) { 
					System.out.println(e.getMessage().toString());
				}

				Message msg = new Message();
				msg.what = 4;
				if(resul > 0){
					//成功
					msg.getData().putBoolean("result", true);
				}else{
					//失败
					msg.getData().putBoolean("result", false);
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean 添加记录_同步 (String 表名, String 字段名, String 字段值){
		int resul = -1; //返回结果
		boolean reresul = false;
		if(con != null){
			String  sql;
			try {

				sql = "INSERT INTO "+表名+" ( "+字段名+" ) VALUES ( "+字段值+" )";  

				Statement st = con.createStatement(); 

				resul = st.executeUpdate(sql);
				st.close();
			} catch (SQLException e) { 
				System.out.println(e.getMessage().toString());
			}

			if(resul > 0){
				//成功
				reresul = true;
			}

		}
		return reresul;
	}

	@Override
	public void 删除记录 (final String 表名, final String 满足条件){
		if(con == null){
			Message msg = new Message();
			msg.what = 5;
			msg.getData().putBoolean("result", false);
			handler.sendMessage(msg);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				int resul = -1; //返回结果
				String sql;
				try {

					// As in 修改记录, the condition is required, and deleting zero rows counts as
					// failure.
					sql = "DELETE FROM "+表名+" WHERE "+满足条件;

					Statement st = con.createStatement(); 

					resul = st.executeUpdate(sql);
					st.close();
				} catch (SQLException e) { 
					System.out.println(e.getMessage().toString());
				}

				Message msg = new Message();
				msg.what = 5;
				if(resul > 0){
					//成功
					msg.getData().putBoolean("result", true);
				}else{
					//失败
					msg.getData().putBoolean("result", false);
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean 删除记录_同步 (String 表名, String 满足条件){
		int resul = -1; //返回结果
		boolean reresul = false;
		if(con != null){
			String sql;
			try {

				sql = "DELETE FROM "+表名+" WHERE "+满足条件;

				Statement st = con.createStatement(); 

				resul = st.executeUpdate(sql);
				st.close();
			} catch (SQLException e) { 
				System.out.println(e.getMessage().toString());
			}
			if(resul > 0){
				//成功
				reresul = true;
			}
		}
		return reresul;
	}

	@Override
	public void 执行语句 (final String SQL语句){
		if(con == null){
			Message msg = new Message();
			msg.what = 6;
			msg.getData().putBoolean("result", false);
			handler.sendMessage(msg);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				int resul = -1; //返回结果
				try {

					Statement st = con.createStatement(); 

					// executeUpdate throws for a statement that returns rows, so a SELECT passed
					// here reports false; row-returning statements belong in 查询语句.
					resul = st.executeUpdate(SQL语句);
					st.close();
				} catch (SQLException e) { 
					System.out.println(e.getMessage().toString());
				}

				Message msg = new Message();
				msg.what = 6;
				// Unlike the other writes, a statement that affects 0 rows, such as CREATE TABLE,
				// counts as success; only an exception keeps resul at -1.
				if(resul >= 0){
					//成功
					msg.getData().putBoolean("result", true);
				}else{
					//失败
					msg.getData().putBoolean("result", false);
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean 执行语句_同步 (String SQL语句){
		int resul = -1; //返回结果
		boolean reresul = false;
		if(con != null){
			try {

				Statement st = con.createStatement(); 

				resul = st.executeUpdate(SQL语句);
				st.close();
			} catch (SQLException e) { 
				System.out.println(e.getMessage().toString());
			}
			// Same rule as 执行语句: 0 affected rows is success, and only an exception or a null con
			// gives false.
			if(resul >= 0){
				//成功
				reresul = true;
			}
		}
		return reresul;
	}

	@Override
	public void 查询语句 (final String SQL查询语句, final String 欲取得字段名){
		if(con == null){
			Message msg = new Message();
			msg.what = 7;
			msg.obj = new u96c6u5408();
			handler.sendMessage(msg);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				u96c6u5408 mResul = new u96c6u5408();
				Statement st = null;
				try {

					st = con.createStatement();
					// The whole statement comes from the caller, so 欲取得字段名 must name columns or
					// aliases that appear in this statement's result.
					ResultSet rst = st.executeQuery(SQL查询语句);
					while (rst.next())//判断是否还有下一个数据
					{
						String[] zds = u6587u672cu64cdu4f5c.分割文本(欲取得字段名,",");
						String[] data = new String[zds.length];
						for(int i = 0;i< zds.length;i++){
							String zd = rst.getString(zds[i]);//根据字段名获取相应值
							if(zd != null){
								data[i] = zd;
							}else{
								data[i] = "";
							}
						}
						mResul.加入项目(ArrayVariant.getArrayVariant(data));
					}
					rst.close();
					st.close();
				} catch (SQLException e) { 
					System.out.println(e.getMessage().toString());
				} finally {
					//出错时也关闭语句，其结果集随之关闭
					try { if(st != null) st.close(); } catch (SQLException e) { }
				}

				Message msg = new Message();
				msg.what = 7;
				msg.obj = mResul;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public u96c6u5408 查询语句_同步 (String SQL查询语句, String 欲取得字段名){
		// Blocking counterpart of 查询语句; it returns an empty collection when con is null or the
		// query fails before any row.
		u96c6u5408 mResul = new u96c6u5408();
		if(con != null){
			Statement st = null;
			try {

				st = con.createStatement();
				ResultSet rst = st.executeQuery(SQL查询语句);
				while (rst.next())//判断是否还有下一个数据
				{
					String[] zds = u6587u672cu64cdu4f5c.分割文本(欲取得字段名,",");
					String[] data = new String[zds.length];
					for(int i = 0;i< zds.length;i++){
						String zd = rst.getString(zds[i]);//根据字段名获取相应值
						if(zd != null){
							data[i] = zd;
						}else{
							data[i] = "";
						}
					}
					mResul.加入项目(ArrayVariant.getArrayVariant(data));
				}
				rst.close();
				st.close();
			} catch (SQLException e) { 
				System.out.println(e.getMessage().toString());
			} finally {
				//出错时也关闭语句，其结果集随之关闭
				try { if(st != null) st.close(); } catch (SQLException e) { }
			}
		}
		return mResul;
	}

	@Override
	public boolean 断开连接 (){
		boolean resul = false; //返回结果
		try {
			// With con already null, this still returns true; if close throws, con keeps its value
			// and false is returned.
			if(con != null){
				con.close();
				con = null;
			}
			resul = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resul;
	}

	/**
	 * Built with the default constructor, so it is bound to the Looper of the thread that creates
	 * the component, and every event fires on that thread. Codes 2 and 7 carry the collection in
	 * obj, and the rest carry a boolean under "result".
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) { 
			// Each what value must match the code its worker sends; an unknown value is ignored
			// and no event fires.
			switch(msg.what){
			case 1:
				//连接数据库完毕
				连接数据库完毕(msg.getData().getBoolean("result"));
				break;
			case 2:
				//查询记录完毕
				查询记录完毕((u96c6u5408) msg.obj);
				break;
			case 3:
				//修改记录完毕
				修改记录完毕(msg.getData().getBoolean("result"));
				break;
			case 4:
				//添加记录完毕
				添加记录完毕(msg.getData().getBoolean("result"));
				break;
			case 5:
				//删除记录完毕
				删除记录完毕(msg.getData().getBoolean("result"));
				break;
			case 6:
				//执行语句完毕
				执行语句完毕(msg.getData().getBoolean("result"));
				break;
			case 7:
				//查询语句完毕
				查询语句完毕((u96c6u5408) msg.obj);
				break; 
			}
		} 

	};
}
