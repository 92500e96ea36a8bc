/*
 * Dispatches a request by its operType parameter to the matching VideoMain operation or to a file
 * upload, returning that operation's result as the response string. All file work is confined to
 * videoFilePath, a directory under PlatformPar.appHome; an unrecognised operType returns an empty
 * string.
 */
package cn.com.oblenex.severlet;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.oblenex.manage.VideoMain;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class VideoSverlet extends AbstractSelvlet {
	/**
	 * 视频在服务器的存储路径
	 */
	private static String videoFilePath = PlatformPar.appHome+"/video/PrivateResources/";
	
	/**
	 * 执行Servlet，通过operType 调用不同功能
	 */
	@Override
	public String execSelvlet(HttpServletRequest request) {
		String str="";
		String operType = dealParam.getParam(request, "operType", 0);
		String userId = dealParam.getParam(request, "userId", 0);
		if(operType.equals("videoId")){
			str = VideoMain.getVideoItemId();
		}else if(operType.equals("getUserName")){
			str = VideoMain.getUserNameById(userId);
		}else if(operType.equals("videoSave")){
			String videoData = dealParam.getParam(request, "videoData", 1);
			str = VideoMain.videoSave(userId, videoData);
		}else if(operType.equals("videoDel")){
			String videoId = dealParam.getParam(request, "videoId", 0);
			str = VideoMain.videoDel(videoFilePath,videoId);
		}else if(operType.equals("upUserFile")){
			String videoId  = dealParam.getParam(request, "videoId", 0);
			String uploadPath =videoFilePath+videoId;
			// The upload goes to a directory named after the video id and is skipped, leaving an
			// empty result, when that directory resolves outside videoFilePath or to videoFilePath
			// itself.
			if(isUnderBase(videoFilePath, uploadPath)){
				str = FileUtil.upClientFile(request, uploadPath, "", false);
			}
		}else if(operType.equals("delUpFile")){
			String fileName = dealParam.getParam(request, "fileName", 1);
			VideoMain.delUpFile(videoFilePath,fileName);
		}else if(operType.equals("videoTimes")){
			String videoId = dealParam.getParam(request, "videoId", 0);
			str = String.valueOf(VideoMain.updateVideoTimes(videoId));
		}
		
		return str;
	}
	
	private static boolean isUnderBase(String base, String path){
		try{
			String b = new File(base).getCanonicalPath();
			String p = new File(path).getCanonicalPath();
			// Requiring the base plus a separator as prefix rejects sibling directories that
			// merely share the base name.
			return p.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
		}catch(IOException e){
			return false;
		}
	}
	
	public static void main(String[] args) {
		
	}
}
