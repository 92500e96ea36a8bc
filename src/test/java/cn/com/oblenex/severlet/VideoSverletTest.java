/*
 * Exercises VideoSverlet from end to end: id allocation, saving an item together with its role
 * grants, view counting, file upload and delete, and removal. Each videoId call hands out the next
 * number, so the first test saves under an id it has just taken and uses that id for every later
 * check. Uploaded files are kept under appHome/video/PrivateResources/<videoId>/. Deleting the
 * item is expected to clear its rows, its grants and that folder's files.
 */
package cn.com.oblenex.severlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class VideoSverletTest extends WebAppTestBase {

	private static final String URL = "/oblenex/severlet/VideoSverlet";

	@Test
	public void videoItemSaveFilesTimesDelete() throws Exception {
		assertEquals("admin", call(URL, "operType", "getUserName", "userId", "0"));
		// Two calls in a row differ by one, so every videoId call moves the counter on.
		String id = call(URL, "operType", "videoId");
		assertEquals(String.valueOf(Integer.parseInt(id) + 1), call(URL, "operType", "videoId"));

		String data = "{\"video_id\":\"" + id + "\",\"video_name\":\"i15视频\",\"seq_no\":\"1\",\"user_id\":\"0\",\"video_xml\":\"<v/>\"}";
		assertEquals("1", call(URL, "operType", "videoSave", "userId", "0", "videoData", StringUtil.encode(data)));
		assertEquals("i15视频", value("select VIDEO_NAME from VIDEO_ITEM where VIDEO_ID=" + id));
		// ITEM_SECOND is not in the saved JSON yet reads 5, so the save supplies it.
		assertEquals("5", value("select ITEM_SECOND from VIDEO_ITEM where VIDEO_ID=" + id));
		// Saving also writes a type-6 grant for the item to role 0.
		assertEquals("0", value("select ROLE_ID from SYS_ROLE_AUTH where TYPE_ID=6 and AUTH_ID=" + id));

		// Each videoTimes call replies 1 and increments VIDEO_TIMES, so two calls leave 2.
		assertEquals("1", call(URL, "operType", "videoTimes", "videoId", id));
		assertEquals("1", call(URL, "operType", "videoTimes", "videoId", id));
		assertEquals("2", value("select VIDEO_TIMES from VIDEO_ITEM where VIDEO_ID=" + id));

		String dir = PlatformPar.appHome + "/video/PrivateResources/";
		// Upload replies with the stored file name. Uploading the same name again replies -1.
		assertEquals("a.mp4", upload(URL, "a.mp4", "movie".getBytes(StandardCharsets.UTF_8), "operType", "upUserFile", "videoId", id)
				.getContentAsString());
		assertEquals("-1", upload(URL, "a.mp4", "movie".getBytes(StandardCharsets.UTF_8), "operType", "upUserFile", "videoId", id)
				.getContentAsString());
		upload(URL, "b.png", new byte[] { 1 }, "operType", "upUserFile", "videoId", id);
		// fileName is given relative to the private resources folder, as id/name.
		call(URL, "operType", "delUpFile", "fileName", StringUtil.encode(id + "/b.png"));
		assertFalse(new File(dir + id + "/b.png").exists());
		// 目录之外的路径不处理
		call(URL, "operType", "delUpFile", "fileName", StringUtil.encode("../../WEB-INF/classes/platform.properties"));
		assertTrue(new File(APP, "WEB-INF/classes/platform.properties").exists());

		// Deleting clears the item row, its grants and the uploaded a.mp4.
		assertEquals("2", call(URL, "operType", "videoDel", "videoId", id));
		assertEquals("", value("select VIDEO_NAME from VIDEO_ITEM where VIDEO_ID=" + id));
		assertEquals("", value("select ROLE_ID from SYS_ROLE_AUTH where AUTH_ID=" + id));
		assertFalse(new File(dir + id + "/a.mp4").exists());
	}

	@Test
	public void videoSaveGrantsEveryRoleOfTheUser() throws Exception {
		// User 501 is given two roles, so that the grants for both can be checked.
		DBAH2Util.getInstance().executeUpdate("INSERT INTO SYS_USER_ROLE (USER_ID,ROLE_ID) VALUES (501,101),(501,102)", null);
		String id = call(URL, "operType", "videoId");
		String data = "{\"video_id\":\"" + id + "\",\"video_name\":\"v\",\"user_id\":\"501\"}";
		call(URL, "operType", "videoSave", "userId", "501", "videoData", StringUtil.encode(data));
		// Saving twice still leaves one grant per role, listed as 101,102.
		call(URL, "operType", "videoSave", "userId", "501", "videoData", StringUtil.encode(data));
		assertEquals("101,102", value("select group_concat(ROLE_ID order by ROLE_ID) from SYS_ROLE_AUTH where TYPE_ID=6 and AUTH_ID=" + id));
	}
}
