//替身：代替 Microsoft SQL Server。在回环地址上说 TDS 7.1（jTDS 1.3.1 所用），把每条语句交给 H2 执行，按 H2 的结果回答
package sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import static java.nio.charset.StandardCharsets.UTF_16LE;

public class SqlServer {

	//排序规则 SQL_Latin1_General_CP1_CI_AS
	private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};

	private final ServerSocket server;
	private final String user, password;

	//port 为 0 时取一个空闲端口
	public SqlServer (int port, String user, String password) throws IOException {
		this.user = user;
		this.password = password;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		start(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					start(() -> serve(socket));
				}
			} catch (IOException e) {
				//监听端口已关闭
			}
		});
	}

	public int getPort () {
		return server.getLocalPort();
	}

	private static void start (Runnable work) {
		Thread thread = new Thread(work);
		thread.setDaemon(true);
		thread.start();
	}

	//一个连接：先登录，再逐批执行，直到客户端关闭
	private void serve (Socket socket) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			ByteBuffer login = read(in);
			String name = text(login, 40, false);
			if (!name.equals(user) || !text(login, 44, true).equals(password)) {
				new Reply().error(18456, 14, "Login failed for user '" + name + "'.").done(2, 0).send(out);
				return;
			}
			String database = text(login, 68, false);
			// Any database name opens or creates an H2 in-memory database that lives for the whole
			// JVM, unlike SQL Server, which rejects a login to a database that does not exist.
			try (Connection db = DriverManager.getConnection("jdbc:h2:mem:" + database + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1")) {
				Reply reply = new Reply();
				reply.token(0xAD, new Reply().u8(1).bytes(0x07, 0x01, 0, 0).str1("Microsoft SQL Server").bytes(8, 0, 0, 0));
				reply.token(0xE3, new Reply().u8(1).str1(database).str1(""));
				reply.token(0xE3, new Reply().u8(7).u8(5).bytes(COLLATION).u8(0));
				reply.done(0, 0).send(out);
				while (true) {
					batch(db, UTF_16LE.decode(read(in)).toString().trim()).send(out);
				}
			}
		} catch (IOException | SQLException e) {
			//客户端已断开
		}
	}

	//读一个请求（可跨多个包），返回其内容
	private static ByteBuffer read (DataInputStream in) throws IOException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		byte[] header = new byte[8];
		do {
			in.readFully(header);
			byte[] part = new byte[((header[2] & 0xFF) << 8 | header[3] & 0xFF) - 8];
			in.readFully(part);
			request.write(part);
		} while ((header[1] & 1) == 0);
		return ByteBuffer.wrap(request.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
	}

	//LOGIN7 中 at 处（偏移、字符数）所指的字符串；密码每字节先异或 0xA5 再交换高低四位
	private static String text (ByteBuffer login, int at, boolean scrambled) {
		int from = login.getShort(at);
		byte[] b = Arrays.copyOfRange(login.array(), from, from + login.getShort(at + 2) * 2);
		if (scrambled) {
			for (int i = 0; i < b.length; i++) {
				int x = b[i] ^ 0xA5;
				b[i] = (byte) (x << 4 | (x >> 4) & 0x0F);
			}
		}
		return new String(b, UTF_16LE);
	}

	//执行一批 SQL，按结果回答
	private static Reply batch (Connection db, String sql) {
		String head = sql.toUpperCase();
		if (head.startsWith("SELECT @@MAX_PRECISION")) {
			//jTDS 登录后的查询：最大精度 38，后面的 SET 行不起作用
			return new Reply().columns("").row("38").done(0x10, 1);
		}
		// SET statements are acknowledged but never run, unlike SQL Server, which applies them to
		// the session.
		if (head.startsWith("SET ")) {
			return new Reply().done(0, 0);
		}
		try (Statement st = db.createStatement()) {
			if (!st.execute(sql)) {
				return new Reply().done(0x10, st.getUpdateCount());
			}
			ResultSet rs = st.getResultSet();
			ResultSetMetaData md = rs.getMetaData();
			String[] names = new String[md.getColumnCount()];
			for (int i = 0; i < names.length; i++) {
				names[i] = md.getColumnLabel(i + 1);
			}
			Reply reply = new Reply().columns(names);
			int rows = 0;
			for (; rs.next(); rows++) {
				String[] row = new String[names.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = rs.getString(i + 1);
				}
				reply.row(row);
			}
			return reply.done(0x10, rows);
		} catch (SQLException e) {
			return new Reply().error(e.getErrorCode(), 16, e.getMessage()).done(2, 0);
		}
	}

	//回答：一串令牌（小端），按包发出
	private static class Reply extends ByteArrayOutputStream {

		Reply u8 (int v) {
			write(v);
			return this;
		}

		Reply u16 (int v) {
			return u8(v).u8(v >> 8);
		}

		Reply u32 (int v) {
			return u16(v).u16(v >> 16);
		}

		Reply bytes (int... values) {
			for (int v : values) {
				u8(v);
			}
			return this;
		}

		Reply bytes (byte[] b) {
			write(b, 0, b.length);
			return this;
		}

		//B_VARCHAR：字符数（1 字节）加 UTF-16LE
		Reply str1 (String s) {
			return u8(s.length()).bytes(s.getBytes(UTF_16LE));
		}

		//带 2 字节长度的令牌
		Reply token (int type, Reply body) {
			return u8(type).u16(body.size()).bytes(body.toByteArray());
		}

		Reply done (int status, int rows) {
			return u8(0xFD).u16(status).u16(0).u32(rows);
		}

		Reply error (int number, int level, String message) {
			Reply body = new Reply().u32(number).u8(1).u8(level).u16(message.length()).bytes(message.getBytes(UTF_16LE));
			return token(0xAA, body.str1("").str1("").u16(1));
		}

		//每列都是 NVARCHAR(4000)
		Reply columns (String... names) {
			// Every column is described as NVARCHAR(4000), and every value is sent as text, unlike
			// SQL Server, which reports each column's own type; so an INT column arrives at the
			// client as a string.
			u8(0x81).u16(names.length);
			for (String name : names) {
				u16(0).u16(1).u8(0xE7).u16(8000).bytes(COLLATION).str1(name);
			}
			return this;
		}

		//NULL 的长度为 0xFFFF
		Reply row (String... values) {
			u8(0xD1);
			for (String v : values) {
				if (v == null) {
					u16(0xFFFF);
				} else {
					byte[] b = v.getBytes(UTF_16LE);
					u16(b.length).bytes(b);
				}
			}
			return this;
		}

		//分成不超过 4096 字节的包：类型 0x04，最后一包状态为 1
		void send (OutputStream out) throws IOException {
			for (int at = 0; at < count; at += 4088) {
				int n = Math.min(4088, count - at);
				out.write(new byte[] {4, (byte) (at + n == count ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, 1, 0});
				out.write(buf, at, n);
			}
			out.flush();
		}
	}
}
