/*
 * Maps a person type and a comma-separated list of places to a control-measure code, using a
 * place-to-level table.
 */
package cn.com.valleDex.jyTemp;

import java.util.Map;

public class Calculate {
	
	// 密接直接返回 14+7；否则取途经地中最高的风险等级，按等级返回管控措施
	public static String calculateControlMethod(String personType, String travelLocus, Map<String, Integer> ruleList) {
		if(personType.equals("密接")) return "14+7";
		String[] travelList = travelLocus.split(",");
		int level = 0;
		int i;
		for(i = 0; i < travelList.length; i++) {
			Integer tmpLevel = ruleList.get(travelList[i]);
			if(tmpLevel == null) continue;
			level = level > tmpLevel ? level : tmpLevel;
		}
		// Places missing from ruleList are skipped and level starts at 0, so no match gives
		// "3+11". For example, "A,B" with A=2 and B=4 gives level 4 and "14+14+28". Levels above 6
		// fall through to null.
		switch(level) {
		case 0: return "3+11";
		case 1: return "14+7";
		case 2: return "14+7";
		case 3: return "7+7";
		case 4: return "14+14+28";
		case 5: return "3+3+7";
		case 6: return "3+4+7";
		}
		return null;
		
	}

}
