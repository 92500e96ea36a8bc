/*
 * Holds column-name constants for the organization table and builds per-grade region column names
 * by appending the grade id to a fixed prefix, e.g. grade "2" gives "reg_cd2" and "reg_nm2".
 */
package cn.com.valleDex;

/**
 * 上报业务特有定义
 * 
 */
public class StaticDefine {

	//组织架构表字段定义
	public static final String COMPANYCODE_FIELD="company_cd";
	public static final String COMPANYNAME_FIELD="company_nm";
	public static final String COMPANYHOSTER_FIELD="company_hoster";
	public static final String COMPANYORGAREACODE_FIELD="orgareacode_cd";
	
	
	/**
	 * 获取某个机构级别的机构代码字段
	 * 
	 * @param gradeId
	 * @return
	 */
	public static String getRegionCdField(String gradeId) {
		return new StringBuilder("reg_cd").append(gradeId).toString();
	}

	public static String getRegionNmField(String gradeId) {
		return new StringBuilder("reg_nm").append(gradeId).toString();
	}

}
