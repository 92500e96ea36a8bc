/*
 * Holds a start and an end time as two longs, visible within this package.
 */
package cn.com.valleDex.manage.util;

class ThreadRecord {
	long startTime;
	long endTime;

	public ThreadRecord(long st, long et) {
		startTime = st;
		endTime = et;
	}
}
