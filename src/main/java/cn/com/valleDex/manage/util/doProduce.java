package cn.com.valleDex.manage.util;

import cn.com.brisarex.file.FileUtil;

public class doProduce {

	/**
	 * Prints a local CSV file's content through FileUtil, for manual checking.
	 */
	public static void main(String[] args) {

		System.out.println(FileUtil.readFile("D://E00.csv"));
	}  

}
