/*
 * Serves the message module: it reads message rows through MsgServeDao and turns them into JSON, a
 * tree string or an HTML fragment, and passes insert, update and delete calls on to the DAO.
 * getSysMsgByUserId also filters by region, keeping a message only when it has no region code or
 * when the user's region is among its regions.
 */
package cn.com.quabedex.msg;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.tree.DTree;
import cn.com.quabedex.index.dao.IndexDao;
import cn.com.quabedex.msg.dao.MsgServeDao;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * 信息资源模块处理类
 */
public class MsgServeMain {
	/**
	 * 获取所有信息
	 * 
	 */
	public static String getAllMsg(){
		List<LinkedHashMap<String,String>> dataLi = null; 
		dataLi = MsgServeDao.getSysMsgs();
		// Rows are serialized as the DAO returns them, one JSON object per message with DATA_FLAG
		// 1.
		return JsonUtil.object2JSON(dataLi);
	}
	
	/**
	 * 获取消息资源Dtree树格式字符串
	 */
	public static String getMsgAuthTree(String dtreeName) {
		String dTree = "";
		DTree createTree = new DTree();
		try {
			List<LinkedHashMap<String, String>> dtreeList = MsgServeDao.getSysMsgsTree();
			// Every row from the tree query has PID 0, so all messages hang directly under the
			// root labelled 消息资源; on any exception the empty string is returned.
			dTree = createTree.getDtreeStr1(dtreeName, "消息资源", dtreeList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dTree;
	}
	
	/***
	 * 新增信息
	 * @return 新信息id值
	 */
	public static String insertNewSysMsg(){
		String id = "";
		// The new id is read only when the insert count is not negative; otherwise the empty
		// string is returned.
		if(MsgServeDao.insertNewMsg()>-1)
		{
			id = MsgServeDao.getLatestMsgId();
		}
		return id;
	}
	//更新信息
    public static String updateSysMsg(Map<Integer,String> pmap){
    	return MsgServeDao.updateSysMsgById(pmap);
    }
    //删除信息
    public static String delSysMsg(String id){
    	return MsgServeDao.delSysMsgById(id);
    }
    //获取当前用户可见的消息内容
    public static String getSysMsgByUserId(String userId,String userRegCode){
    	String msg = "";
    	 List<LinkedHashMap<String, String>> msgLi = MsgServeDao.sysMsgByUserId(userId);  
    	 String reg_code = "";
    	 List<String> msgRegs = null; 
		for (LinkedHashMap<String, String> msgmap:msgLi) {
			reg_code = msgmap.get("reg_code");
			if(StringUtil.isNull(reg_code)){
				// Each visible message becomes two non-breaking spaces, its content and two line
				// breaks, e.g. "&nbsp;&nbsp;text<br/><br/>".
				msg += "&nbsp;&nbsp;" + msgmap.get("msg_content") + "<br/><br/>";
			}else{
				msgRegs = IndexDao.getRegCodeLi(reg_code);
				//当前地区包含在发送信息的地区中
				if(IndexDao.containRegcode(userRegCode, msgRegs))
				{
					msg += "&nbsp;&nbsp;" + msgmap.get("msg_content") + "<br/><br/>";
				}
			}
		}
    	return msg;
    }

	public static void main(String[] args) {
		
	}
	

}
