/*
 * Sits between the video servlet and VideoDao: it creates item IDs, saves and deletes video items,
 * counts plays, builds the permission tree and returns the items a user may see as JSON. Playback
 * lookups either read the item directly or go through domainAuthVerify, which identifies the user
 * from the container or the domain login, fetches the item by video id and user name, and writes
 * an access log entry. Deletions and file removals first check with isUnderBase that the target
 * path resolves inside the given base directory. The class holds no state of its own; each call
 * goes straight to VideoDao or the file utilities.
 */
package cn.com.oblenex.manage;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.Log;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.tree.DTree;
import cn.com.quabedex.log.manage.LogMsgMain;
import cn.com.quabedex.login.LDAPAuthentication;
import cn.com.oblenex.dao.VideoDao;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VideoMain {
	
	/**
	 * 获取播放项目ID
	 * @return String  项目ID
	 */
	public static String getVideoItemId(){
		return VideoDao.getNextAuthId();
	}
	
	/**
	 * 通过ID 获取播放项目
	 * @param videoId String 项目ID
	 * @return Map 返回项目Map
	 */
	public static Map<String,String> getVideoById(String videoId){
		return VideoDao.getPlayVideo(videoId);
	}
	
	
	/**
	 * 访问权限校验后返回播放项目
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param videoId  String 视频ID
	 * @param visitType String 访问类型，为1时不做权限校验
	 * @return Map<String, String>
	 */
	public static Map<String,String> getPlayVideo(HttpServletRequest request, HttpServletResponse response,String videoId,String visitType){
		// Only the exact value "1" skips the permission check; null, blank or any other visitType
		// goes through domainAuthVerify.
		if(!StringUtil.isNull(visitType)&&visitType.equals("1")){
			return getVideoById(videoId);
		}else{
			return domainAuthVerify(request,response,videoId,visitType);
		}
		
	}
	
	
	/**
	 * 增加项目被点击次数
	 * @param videoId String 视频ID
	 * @return int 返回数据库更新条数
	 */
	public static int updateVideoTimes(String videoId){
		return VideoDao.updatePlayTimes(videoId);
	}
	
	/**
	 * 获取权限树信息
	 * @param dtreeName
	 * @return
	 */
	public static String getVideoAuthTree(String dtreeName){
		String dTree="";
		DTree createTree = new DTree();
		try{
		List<LinkedHashMap<String,String>> dtreeList = VideoDao.getVideoAuth();
		dTree = createTree.getDtreeStr1(dtreeName, "播放资源", dtreeList);
		}catch(Exception e){
			Log.info(e.getMessage());
			
		}
		return dTree;
	}
	
	
	
	/**
	 * 保存视频项目
	 * @param userId String 用于记录操作人信息
	 * @param videoData String 视频项目信息
	 * @return String 保存返回状态
	 */
	public static String videoSave(String userId,String videoData){
		String str = "0";
		// Blank optional fields default to empty strings and item_second to 5, while video_id,
		// seq_no, user_id and video_xml are passed through as parsed, possibly null.
		LinkedHashMap<String,String> pmap = JsonUtil.parseJSON2Map(videoData);
		String video_id = pmap.get("video_id");
		String video_name = pmap.get("video_name");
		if(StringUtil.isNull(video_name)){
			video_name = "";
		}
		String video_desc = pmap.get("video_desc");
		if(StringUtil.isNull(video_desc)){
			video_desc = "";
		}
		String item_second = pmap.get("item_second");
		if(StringUtil.isNull(item_second)){
			item_second = "5";
		}
		String equipment_no = pmap.get("equipment_no");
		if(StringUtil.isNull(equipment_no)){
			equipment_no = "";
		} 
		String equipment_addr = pmap.get("equipment_addr");
		if(StringUtil.isNull(equipment_addr)){
			equipment_addr = "";
		}
		String seq_no = pmap.get("seq_no");
		String user_id = pmap.get("user_id");
		String dept_name = pmap.get("dept_name");
		if(StringUtil.isNull(dept_name)){
			dept_name = "";
		}
		
		String video_img = pmap.get("video_img");
		if(StringUtil.isNull(video_img)){
			video_img = "";
		}
		
		String video_xml = pmap.get("video_xml");
		// Creation date is today's date as an eight-digit yyyyMMdd string.
		String create_dt = DateUtil.getCurrentDate1("yyyyMMdd");
	
		Map<Integer,String> smap = new HashMap<Integer,String>();
		
		// Keys 1 to 12 follow the column order of SqlDefinition.addVideoSql from VIDEO_ID to
		// CREATE_DT; the operator userId is passed separately from the user_id taken from the
		// video data.
		smap.put(1, video_id);
		smap.put(2, video_name);
		smap.put(3, video_desc);
		smap.put(4, item_second);
		smap.put(5, equipment_no);
		smap.put(6, equipment_addr);
		smap.put(7, seq_no);
		smap.put(8, user_id);
		smap.put(9, dept_name);
		smap.put(10, video_xml);
		smap.put(11, video_img);
		smap.put(12, create_dt);
		str = VideoDao.saveVideo(userId, video_id, video_name, smap);
		return str;
		
	}
	
	/**
	 * 视页删除
	 * @param videoId 删除视频项目
	 * @return String 删除返回状态
	 */
	public static String videoDel(String videoFilePath,String videoId){
		String str = "0";
		Map<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1, videoId);
		// The database row is deleted first, and its status is returned even when the item's
		// directory is left in place because videoFilePath+videoId resolves outside the base; an
		// empty videoId resolves to the base itself, which is also refused.
		str = VideoDao.delVideo(pmap);
		if(isUnderBase(videoFilePath, videoFilePath+videoId)){
			FileUtil.delFilesByPath(videoFilePath+videoId, 1);
		}
		return str;
	}
	
	/**
	 * 判断路径是否位于指定目录之内
	 * @param base 目录
	 * @param path 路径
	 * @return boolean
	 */
	private static boolean isUnderBase(String base, String path){
		try{
			String b = new File(base).getCanonicalPath();
			String p = new File(path).getCanonicalPath();
			// Appending the separator keeps a sibling such as /data/video2 from matching base
			// /data/video, and the base itself does not count as inside; a path that cannot be
			// canonicalized counts as outside.
			return p.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
		}catch(IOException e){
			return false;
		}
	}
	
	/**
	 * 根据用户ID和设备编号获取项目信息
	 * @param userId
	 * @return
	 */
	public static String getVideoItem(String userId,String equipId){
		String str = "";
		List<LinkedHashMap<String,String>> item=null;
		// A blank equipment number means all items for the user; otherwise the lookup also takes
		// the equipment number.
		if(StringUtil.isNull(equipId)){
			 item = VideoDao.getVideoItemByUserId(userId);
		}else{
			 item = VideoDao.getVideoItemByUserId(userId,equipId);
		}
		str = JsonUtil.listToString(item);
		return str;
	}
	
	/**
	 * 根据用户ID 获取用户名
	 * @param userId
	 * @return
	 */
	public static String getUserNameById(String userId){
		return VideoDao.getUserNameById(userId);
	}
	
	/**
	 * 根据用户ID 获取个人项目
	 * @param userId
	 * @return
	 */
	public static String getVideoItemPersonal(String userId) {
		String str = "";
		List<LinkedHashMap<String,String>> item = VideoDao.getVideoItemPersonalByUserId(userId);
		str = JsonUtil.listToString(item);
		return str;
	}
	
	/**
	 * 删除服务器上文件
	 * @param filePath
	 * @param fileName
	 */
	public static void delUpFile(String filePath,String fileName){
		// fileName may include subdirectories, but the file is only removed if the combined path
		// canonicalizes to a location under filePath.
		if(isUnderBase(filePath, filePath+fileName)){
			FileUtil.delFileByName(filePath+fileName);
		}
	}
	
	/**
	 * 域校验权限
	 * @param request
	 * @param response
	 * @param videoId
	 * @param visitType
	 * @return
	 */
	public static Map<String,String> domainAuthVerify(HttpServletRequest request, HttpServletResponse response,String videoId,String visitType){
		Map<String,String> rmap = new HashMap<String,String>();
		try{
			// Container authentication is tried first and the domain login lookup only when no
			// remote user is set; with no user name at all an empty map is returned.
			String userName = request.getRemoteUser();
			if(StringUtil.isNull(userName)){
				userName = LDAPAuthentication.getDomainUserName(request, response, false);
			} 
			if(!StringUtil.isNull(userName)){
				// The lookup is keyed by both the video id and the resolved user name, not by the
				// video id alone.
				rmap = VideoDao.getPlayVideoByUserVideoId(videoId,userName);
				if(!StringUtil.isNull(rmap)){
					String note = rmap.get("video_name");
					if(!StringUtil.isNull(visitType)){
						// The log note is the video name, suffixed with an underscore and the
						// visit type when one is given, e.g. Intro_2; the entry is recorded with
						// type 6 and the client address.
						note = note+"_"+visitType;
					}
					LogMsgMain.addLogMsg("6", note, rmap.get("user_id"), userName,request.getRemoteAddr());
				}
			}
		}catch(Exception e){
			// Errors are only logged, so the caller receives whatever map was held when the
			// failure occurred, often the empty one.
			Log.info(e.getMessage());
		}
		
		return rmap;
	}
	
	
	public static void main(String[] args) {
	}
}
