package com.gr.common.rlang;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * R算法执行桥接
 * Runs the R script of a workflow node's algorithm with Rscript (Debian r-base-core). The script
 * is <appHome>/statistics/Rscript/<StatisticsType>.R; it gets every node parameter, runMode
 * included, as one "key=value" command-line argument (read them with commandArgs(TRUE)) and
 * writes its result to the outputFile parameter (StatisRusult: statistics/RresultFile/T<nodeId>.xml).
 * Rscript's output goes to PlatformPar.logFile.
 */
public class execuRArithmetic {

	/** R脚本目录 */
	public static String rScriptPath = PlatformPar.appHome + "/statistics/Rscript/";

	/** R脚本执行程序 */
	private static final String rscript = "Rscript";

	/**
	 * @param runMode 运行模式
	 * @param argsParam 节点参数json(StatisticsType 为算法代码)
	 * @return 1 执行成功；0 失败(无算法代码、无对应R脚本或脚本出错)
	 * @throws IOException Rscript 无法启动
	 */
	public synchronized static int MainAdapter(int runMode, String argsParam) throws IOException {
		LinkedHashMap<String, String> lmap = JsonUtil.parseJSON2Map(argsParam);
		if (lmap == null) {
			lmap = new LinkedHashMap<String, String>();
		}
		lmap.put("runMode", String.valueOf(runMode));
		String algo = lmap.get("StatisticsType");

		// the algorithm code becomes a file name: letters, digits, '_' and '-' only
		if (StringUtil.isNull(algo) || !algo.matches("[A-Za-z0-9_\\-]+")) {
			log("R====no algorithm (StatisticsType): " + algo);
			return 0;
		}
		File script = new File(rScriptPath, algo + ".R");
		if (!script.isFile()) {
			log("R====" + algo + "====no R script: " + script.getPath());
			return 0;
		}

		String outputFile = lmap.get("outputFile");
		if (!StringUtil.isNull(outputFile)) {
			File parent = new File(outputFile).getAbsoluteFile().getParentFile();
			if (parent != null) parent.mkdirs();
		}

		List<String> cmd = new ArrayList<String>();
		cmd.add(rscript);
		cmd.add("--vanilla");
		cmd.add(script.getAbsolutePath());
		for (String key : lmap.keySet()) {
			String val = lmap.get(key);
			cmd.add(key + "=" + (val == null ? "" : val));
		}

		log(algo + "====startDt==" + DateUtil.getCurrentDate());
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.directory(script.getAbsoluteFile().getParentFile());
		pb.redirectErrorStream(true);
		Process p;
		try {
			p = pb.start();
		} catch (IOException e) {
			log(algo + "====cannot run " + rscript + ": " + e.getMessage());
			throw e;
		}

		List<String> outLi = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				outLi.add(line);
			}
		} finally {
			reader.close();
		}

		int exit;
		try {
			exit = p.waitFor();
		} catch (InterruptedException e) {
			p.destroy();
			Thread.currentThread().interrupt();
			exit = -1;
		}
		for (String line : outLi) {
			log(line);
		}
		log(algo + "=======endDt==" + DateUtil.getCurrentDate() + " exit=" + exit);
		return exit == 0 ? 1 : 0;
	}

	private static void log(String str) {
		File f = new File(PlatformPar.logFile).getAbsoluteFile();
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		FileUtil.appendString(PlatformPar.logFile, str, true);
	}
}
