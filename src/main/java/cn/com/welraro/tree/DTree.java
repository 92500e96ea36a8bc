/*
 * Emits JavaScript for a dtree-style widget as one <name>.add(...) statement per node, built
 * either from DTreePojo objects or from maps. The first two methods prepend a root node labelled
 * rootName when the first row's pid is not "-1". The third assumes the roots are already in the
 * data. Each method returns an empty string for null or empty input and, on any exception, returns
 * whatever text it had built so far.
 */
package cn.com.welraro.tree;

import cn.com.welraro.tree.pojo.DTreePojo;

import java.util.List;
import java.util.Map;

/**
 *采用Dtree树的相关格式
 */
public class DTree {

	/**
	 * 数据库数据获取树
	 * @param dtreeName, 树名称
	 * @param rootName,根名称
	 * @param List<DTreePojo> dtreeLi
	 * @return String dtreeStr
	 */
	public String getDtreeStr(String dtreeName, String rootName,List dtreeLi){
		String dtreeStr ="";
		try {
			if(dtreeLi==null || dtreeLi.size()<1){
				return dtreeStr;
			}else{
				for(int i=0; i<dtreeLi.size(); i++){
					// The cast requires every element to be a DTreePojo; any other type ends the
					// loop through the catch.
					DTreePojo dt = (DTreePojo)dtreeLi.get(i);
					//添加根
					if(i==0&&!dt.getPid().equals("-1")){
						// The synthetic root uses the first row's pid as its id and passes that
						// same pid as its url argument.
						dtreeStr += dtreeName +".add('"+dt.getPid()+"','-1','"+rootName+"','"+dt.getPid()+"');\n";
					}
					//添加其他
					dtreeStr += dtreeName+".add('"+dt.getId()+"','"+dt.getPid()+"','"+dt.getName()+"','"+dt.getUrl()
					+"','"+dt.getTitle()+"',"+dt.isSelect()+","+dt.isIfShowCheck()+",'"+dt.getTarget()+"');\n";
				}
			}
			
		} catch (Exception e) {
			return dtreeStr;
		}
        return dtreeStr;
	}
	
	/**
	 * List<Map>数据来获取树
	 * @param dtreeName, 树名称
	 * @param rootName,根名称
	 * @param List<Map> dataLi
	 * @return String dtreeStr
	 */
	public String getDtreeStr1(String dtreeName, String rootName,List dataLi){
		String dtreeStr ="";
		try {
			
			if(dataLi==null || dataLi.size()<1){
				return dtreeStr;
			}else{
				String pid = "";
				for(int i=0; i<dataLi.size(); i++){
					Map map = (Map)dataLi.get(i);
					pid = (String)map.get("pid");
					//添加根
					if(i==0&&!pid.equals("-1")){
						dtreeStr += dtreeName +".add('"+pid+"','-1','"+rootName+"','"+pid+"');\n";
					}
					//添加其他
					
					dtreeStr += dtreeName+".add('"+map.get("id")+"','"+map.get("pid")+"','"+map.get("name")+"'";
					// Arguments are positional, so an empty '' is inserted for url or title
					// whenever a later argument follows. With only target set, the call reads
					// add('1','0','a','','','','','main'), where the two extra blanks fill the
					// slots getDtreeStr uses for its two boolean flags.
					if(map.get("url") != null && !map.get("url").equals("")){
						dtreeStr += ",'"+map.get("url")+"'";
					}else if((map.get("title") != null && !map.get("title").equals("")) || (map.get("target") != null && !map.get("target").equals(""))){
						dtreeStr += ",''";
					}
					if(map.get("title") != null && !map.get("title").equals("")){
						dtreeStr += ",'"+map.get("title")+"'";
					}else if(map.get("target") != null && !map.get("target").equals("")){
						dtreeStr += ",''";
					}
					if(map.get("target") != null && !map.get("target").equals("")){
						dtreeStr += ",'','','"+map.get("target")+"'";
					}
					dtreeStr += ");\n";
					
				}
			}
			
		} catch (Exception e) {
			return dtreeStr;
		}
        return dtreeStr;
	}
	
	/**
	 * List<Map>数据来获取树,dv_tree_node的结构,省去了根的判断
	 * @param dtreeName, 树名称
	 * @param List<Map> dataLi
	 * @return String dtreeStr
	 */
	public String getDtreeStr2(String dtreeName, List dataLi){
		String dtreeStr ="";
		try {
			
			if(dataLi==null || dataLi.size()<1){
				return dtreeStr;
			}else{
				// Uses the same argument layout as getDtreeStr1, but adds no root line.
				for(int i=0; i<dataLi.size(); i++){
					Map map = (Map)dataLi.get(i);
					//添加其他
					dtreeStr += dtreeName+".add('"+map.get("id")+"','"+map.get("pid")+"','"+map.get("name")+"'";
					if(map.get("url") != null && !map.get("url").equals("")){
						dtreeStr += ",'"+map.get("url")+"'";
					}else if((map.get("title") != null && !map.get("title").equals("")) || (map.get("target") != null && !map.get("target").equals(""))){
						dtreeStr += ",''";
					}
					if(map.get("title") != null && !map.get("title").equals("")){
						dtreeStr += ",'"+map.get("title")+"'";
					}else if(map.get("target") != null && !map.get("target").equals("")){
						dtreeStr += ",''";
					}
					if(map.get("target") != null && !map.get("target").equals("")){
						dtreeStr += ",'','','"+map.get("target")+"'";
					}
					dtreeStr += ");\n";
					
				}
			}
			
		} catch (Exception e) {
			return dtreeStr;
		}
        return dtreeStr;
	}
}
