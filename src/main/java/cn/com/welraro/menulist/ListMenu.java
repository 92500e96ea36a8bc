/*
 * Turns menu rows into one HTML ul string with one li per row. Each li holds an arrow span, styled
 * with the row's image_path when it has one, and a text span showing name. When StringUtil.isNull
 * reports the list as null, an empty string is returned instead.
 */
package cn.com.welraro.menulist;

import cn.com.brisarex.string.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 产生无下级菜单的纵向列表
 */
public class ListMenu {

	public static String getListMenu(List<LinkedHashMap<String,String>> menuLi){
		String str = "";
		String blankstr = "\t"; //缩进
		String url = "";
		String name = "";
		String target = "";
		String image_path = "";
		if(StringUtil.isNull(menuLi)){
			return str;
		}else{
			for(LinkedHashMap<String,String> row: menuLi){
				url = row.get("url");
				name = row.get("name");
				target = row.get("target");
				image_path =  row.get("image_path");
				
				str += "<li><div class=\"header\">\n"; 
				str += blankstr +"<span class=\"arrow\"";
				if(!StringUtil.isNull(image_path)){
					str += " style=\"background-image: url("+ image_path + ")\"";
				}
				str += "></span>\n";
				str += blankstr +"<span class=\"txt\" ";
				if(!StringUtil.isNull(url)){
					// The click handler passes id, name and url in that order, and target becomes
					// a fourth argument only when it is set.
					str +=  "onClick=\"itemMenu('"+row.get("id")+"','"+name+"','"+ url + "'" ;
					if(!StringUtil.isNull(target)){
						str += ",'"+target+"'";
					}
					str += ")\"";
				}
				str += ">"+ name +"</span></div>\n";
				str += "</li>\n";
				
			}
			str = "<ul class=\"menu-one\">\n" + str + "</ul>";
		}
        return str;
	}
}
