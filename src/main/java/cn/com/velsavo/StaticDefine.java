package cn.com.velsavo;

/**
 * 全局变量定义。
 *
 */
public class StaticDefine {
	/**
	 *时间维度
	 */
	public static final String TimeDim="DIM1";
	/**
	 *地区维度
	 */
	public static final String AreaDim="DIM2";
	
	/**
	 *指标的维度，例如：2表示是地区维度
	 */
	public static final String AreaDimID="2";
	
	
	/**
	 *时间维度展示名字
	 */
	public static final String TimeCd="date_cd";
	/**
	 *地区维度展示名字
	 */
	public static final String AreaCd="region";
		
}
