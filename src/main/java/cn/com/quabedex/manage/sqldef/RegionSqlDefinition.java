package cn.com.quabedex.manage.sqldef;

/**
 * 行政区划相关SQL语句
 */
public class RegionSqlDefinition {
	/**
	 * 行政区划表名
	 */
	public static final String Region_Table = "SYS_REGION";
	/**
	 * 行政区划树视图名
	 */
	public static final String Region_View = "VIEW_Region_Tree";
	/**
	 * 获取所有行政区划的按ID排序后的树型结构列表
	 */
	public static final String getRegionTreeDataSql = 
			"select * from " + Region_View + " order by id";
	/**
	 * 获取所有行政区划的树型结构列表
	 */
	public static final String getRegionTreeDataSql1 = "select * from " + Region_View;
	/**
	 * 传入某一个行政区划ID，获取这个行政区划及其下的所有子行政区划的树型结构列表
	 */
	public static final String getSubRegionTreeSql = "select * from " + Region_View + " where id=? or id like ?";
	/**
	 * 将传入的行政区划列表所涵盖的所有行政区划列表取出
	 */
	public static final String getRegionsByRegCDs = 
			"select ID from " + Region_View + 
			" where ID in(@1@) or pid in(@1@)";
	/**
	 * 将传入的行政区划列表及所选等级所涵盖的行政区划列表取出
	 */
	public static final String getRegionsByRegCDs_Level = 
			"select distinct(ID) as ID from " + 
			Region_View + 
			" where (ID in(@1@) or pid in(@1@)) and levelnumb<=@2@ ";
	/**
	 * 获取树结构的最大结点层级数
	 */
	public static final String getMaxLevelNumb = 
			"select Max(LevelNumb) as maxLevel "
			+ "from " + Region_View;
	/**
	 * 获取需要的层级范围内的行政区划列表
	 */
	public static final String getRegionListByLevel = 
			"select * from " + Region_View + " where levelnumb<=?";
	/**
	 * 获取树结构中给定节点的各上级节点
	 */
	public static final String getRegionParent = 
			"select distinct * from " + Region_View
			+ " where id in(select distinct pid from "
			+ Region_View
			+ " where id in (@1@))";
}
