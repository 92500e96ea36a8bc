/*
 * Gives every new session an empty UserModel under "userModel", so code that reads that attribute
 * finds an object from the first request on. When a session ends, it passes the application's
 * "userList" table and the session id to removeFromMap, then stores the table back.
 */
package cn.com.quabedex.listener;

import cn.com.quabedex.login.UserModel;

import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

//监听session事件
public class SessionListener implements HttpSessionListener {
 @Override
public void sessionCreated(HttpSessionEvent event) {
  HttpSession session=event.getSession();
  session.setMaxInactiveInterval(3000000);//非活动状态下的有效时间，秒
  UserModel lModel=new UserModel();
  
  session.setAttribute("userModel", lModel);
 }

 @Override
public void sessionDestroyed(HttpSessionEvent event) {
  HttpSession session=event.getSession();
  String sessionId=session.getId();
  ServletContext app=session.getServletContext();
  Object usersObj=app.getAttribute("userList");
  // The attribute can be absent, for example after contextDestroyed removed it; in that case
  // nothing is done.
  Hashtable userMap=usersObj==null ? null:(Hashtable)usersObj;		
  
  if(userMap!=null){
	  removeFromMap(userMap,sessionId);
	  app.setAttribute("userList", userMap);
  }
 }

public void removeFromMap(Hashtable map, String sessionId) {
}
}
