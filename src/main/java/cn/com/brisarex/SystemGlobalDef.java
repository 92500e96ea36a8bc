/*
 * Collects distinct strings from many threads and hands them out in batches. Adding and taking
 * share one ReentrantLock, so an insert cannot interleave with a batch swap.
 */
package cn.com.brisarex;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 系统全局参数定义
 */
public class SystemGlobalDef {

	//每次提取完后设置为空vector
	private static Vector<String> globalLi = new Vector<String>();

	private final static ReentrantLock lock = new ReentrantLock();
	private final static Condition notFull = lock.newCondition();

	public static List<String> takeGlobalLi() {

		List<String> li = new LinkedList<String>();

		lock.lock();
		try {

			if (!globalLi.isEmpty()) {
				li.addAll(globalLi);
				// Swapping in a new Vector empties the buffer while the copied list stays
				// separate, so each added string goes to just one take.
				globalLi = new Vector<String>();
			}
			notFull.signalAll();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return li;

	}

	public static void addGlobalLi(String str) {

		lock.lock();
		try {

			// A duplicate string is ignored.
			if (globalLi.indexOf(str) < 0)
				globalLi.add(str);
			notFull.signalAll();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}

	}

}
