/*
 * Writes each message as one line made of the local time, the bracketed level and the message
 * text. error goes to standard error and, for a Throwable, also prints its stack trace.
 */
package cn.com.brisarex;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 控制台日志: info/out/debug 写到 System.out, error 写到 System.err, 每行带时间。
 */
public class Log {

	private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static void info(Object msg) {
		System.out.println(line("INFO", msg));
	}

	public static void out(Object msg) {
		System.out.println(line("OUT", msg));
	}

	public static void debug(Object msg) {
		System.out.println(line("DEBUG", msg));
	}

	/** A Throwable also gets its stack trace. */
	public static void error(Object msg) {
		System.err.println(line("ERROR", msg));
		if (msg instanceof Throwable) {
			((Throwable) msg).printStackTrace();
		}
	}

	private static String line(String level, Object msg) {
		// String.valueOf turns a null message into the text null, so none of the level methods
		// throws on null.
		return LocalDateTime.now().format(TIME_FORMAT) + " [" + level + "] " + String.valueOf(msg);
	}
}
