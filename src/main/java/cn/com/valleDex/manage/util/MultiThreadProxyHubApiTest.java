/*
 * Runs a small load test of one stored procedure call. It submits clientNum tasks to a fixed pool
 * of threadNum threads. Each task takes a unique index, calls the procedure through the shared
 * database access object and records its start and end times under that index. A latch makes run
 * wait for every task before it sums the records and prints the average time per task, the total
 * elapsed time and the throughput.
 */
package cn.com.valleDex.manage.util;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiThreadProxyHubApiTest {
	// 记录生成的总任务数;
	static int count = 0;
	// 线程池数量
	int threadNum = 2;
	//客户端数量
	int clientNum = 10;
	// 线程平均执行时间
	float avgExecTime = 0f;
	//各线程执行时间总和
	float sumexecTime = 0f;
	/**
	 * These start at the opposite extremes so that the first record compared replaces each of
	 * them.
	 */
	long firstExecTime = Long.MAX_VALUE;
	long lastDoneTime = Long.MIN_VALUE;
	//总执行时间（首个任务开始到最后一个任务完成）
	float totalExecTime = 0;

	private static DBAccessInterface appDba =DBAUtil.getDBA();


	public static void main(String[] args) {
		new MultiThreadProxyHubApiTest().run();

		System.out.println("finished!");
	}

	public void run() {
		//实例化需要的对象;
		final ConcurrentHashMap<Integer, ThreadRecord> records = new ConcurrentHashMap<Integer, ThreadRecord>();
		// 通过资源池控制 同时可执行的线程数量;
		ExecutorService exec = Executors.newFixedThreadPool(threadNum);
		// 同步记数;
		final CountDownLatch doneSignal = new CountDownLatch(clientNum);

		for (int i = 0; i < clientNum; i++) {

			Runnable run = new Runnable() {

				public void run() {
					//获取唯一序列号;
					int index = getIndex();
					long systemCurrentTimeMillis = System.currentTimeMillis();
					try {
						// The exception is caught here so that the record is still stored and the
						// latch still counts down; otherwise await would block forever.
						Insert(index);
					} catch (Exception e) {
						e.printStackTrace();
					}
					records.put(index, new ThreadRecord(systemCurrentTimeMillis,System
							.currentTimeMillis()));

					doneSignal.countDown();
				}

			};
			exec.execute(run);

		}
		try {
			doneSignal.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		for (int i : records.keySet()) {
			ThreadRecord r = records.get(i);
			// Converts milliseconds to seconds, so a task running from 1000 to 3500 ms adds 2.5.
			sumexecTime += (r.endTime - r.startTime) / 1000.0;
			if (r.startTime < firstExecTime)
				firstExecTime = r.startTime;
			if (r.endTime > lastDoneTime)
				lastDoneTime = r.endTime;
		}

		avgExecTime = sumexecTime / records.size();
		totalExecTime = (lastDoneTime - firstExecTime) / 1000F;
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(4);
		System.out.println("======================================================");
		System.out.println("线程数量:" + "\t\t" + threadNum);
		System.out.println("客户端数量:" + "\t" + clientNum);
		System.out.println("平均执行时间:" + "\t" + nf.format(avgExecTime) + "秒");
		System.out.println("总执行时间:" + "\t" + nf.format(totalExecTime) + "秒");
		// Throughput is clients per elapsed second, so 10 clients over 2.5 seconds prints 4.
		System.out.println("吞吐量:" + "\t\t" + nf.format(((float)clientNum)/totalExecTime) + "次每秒");

		exec.shutdown();
	}
	/**
	 * 获取下一个序列号
	 */
	public static synchronized int getIndex() {
		
		// Synchronized so that concurrent tasks never share an index, which keeps every records
		// key distinct; indices start at 1.
		return ++count;
	}
	
	/**
	 * 多线程执行的内容
	 */
	public static void Insert(int index) {
		Map<Integer, String> pamp = new LinkedHashMap<Integer,String>();
		
		pamp.put(1, "201911");
		boolean flag = appDba.execInProcedure("UPDATE_H_BASEDATE", pamp);
		System.out.println(index+"完成=="+flag);
	}

}
