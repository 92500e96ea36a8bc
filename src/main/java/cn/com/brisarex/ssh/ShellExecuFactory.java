/*
 * A lazily created singleton that hands each command to the ShellExecu singleton and returns its
 * success flag. main runs the first program argument, or a default path when none is given.
 */
package cn.com.brisarex.ssh;

import cn.com.brisarex.Log;

public class ShellExecuFactory {
	
	public static ShellExecuFactory instance = null;
	
	private ShellExecuFactory(){
		
	}
	
	public static ShellExecuFactory getInstance(){
		if (instance==null){
			instance = new ShellExecuFactory();
		}
		return instance;
	}
	
	public boolean execCommand(String commandStr)
	{
		ShellExecu se = ShellExecu.getInstance();
		return se.execCommand(commandStr);
	}
	
	//测试使用
	public static void main(String[] args) {
		ShellExecuFactory hf = ShellExecuFactory.getInstance();
		String commandStr="/home/demouser/demo/mahout.sh";
		commandStr="/home/hadoop/hadoop-1.0.1/bin/";
		commandStr=args.length > 0 ? args[0] : "D:/startup.bat";
		Log.info(commandStr);
		Log.info(hf.execCommand(commandStr));
	}

}
