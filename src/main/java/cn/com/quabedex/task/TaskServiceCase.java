/*
 * Executes a task either as a local command or as a reflective method call, and returns a status
 * string. "1" means success and "0" means failure, and any exception is caught, so neither method
 * throws.
 */
package cn.com.quabedex.task;

import cn.com.brisarex.Log;
import cn.com.brisarex.string.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * Task Case 
 *
 */
public class TaskServiceCase {
	/**
	 * 运行 bat脚本
	 * @param batName
	 * @return
	 */
	public static String runTaskByLocalBat(String batName){
		String flg = "0";
		try {
			// The whole string is passed to exec, which splits it on whitespace into the command
			// and its arguments.
			Process ps = Runtime.getRuntime().exec(batName);
			// 输出执行bat的错误信息；标准输出另起线程读空，以免子进程因管道写满而阻塞
			InputStream in = ps.getInputStream();
			// Reading stdout in its own thread while this thread reads stderr means neither pipe
			// can fill up and stall the child process.
			new Thread(() -> {
				try {
					while (in.read() != -1) {
					}
				} catch (IOException e) {
				}
			}).start();
			BufferedReader br = new BufferedReader(new InputStreamReader(ps.getErrorStream()));
			String line = null;
			while ((line = br.readLine()) != null) {
				Log.info(line);
			}
			in.close();
			// waitFor blocks until the process exits. Exit code 0 gives "1" and anything else
			// gives "0".
			flg = ps.waitFor() == 0 ? "1" : "0";// 退出码非0为失败
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flg;
	}
	
	/**
	 * 根据类名、方法名，参数等 方法反射调用
	 * @param className
	 * @param methodName
	 * @param paramItem
	 * @return
	 */
	public static String runTaskByReflect(String className,String methodName,String paramItem){
		String flg = "0";
		try {
			Class<?> cl = Class.forName(className.trim());
			Class[] paramType = null;
			Object[] paramValue = null;
			// Every argument is passed as a trimmed String. For example, "a, b" looks up a method
			// taking (String, String) and passes "a" and "b". An empty paramItem leaves both
			// arrays null, which selects a no-argument method.
			if(!StringUtil.isNull(paramItem)){
				String[] parameter = paramItem.split(",");
				int paramNum = parameter.length;
				if(paramNum>0){
					paramType = new Class[paramNum];
					paramValue = new Object[paramNum];
					for(int i=0;i<paramNum;i++){
						paramType[i] = String.class;
						paramValue[i] = parameter[i].trim();
					}
				}
			}
			Method mth = cl.getMethod(methodName.trim(), paramType);
			// Passing the Class object as the receiver suits static methods, because invoke
			// ignores the receiver for them. The return value is turned into the status string.
			flg = String.valueOf(mth.invoke(cl, paramValue));
			// A result that StringUtil.isNull treats as empty is counted as success.
			if(StringUtil.isNull(flg))flg="1";
		} catch (Exception e) {
			System.out.println("当前任务出错!"
					+" 请检查类名:"+className+";方法名:"+methodName+";参数:"+paramItem+"\n"
					+e.getMessage());
			flg = "0";
		}
		return flg;
	}
	
}
