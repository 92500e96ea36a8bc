/*
 * Creates the shared "userList" Hashtable when the context starts and removes it when the context
 * ends.
 */
package cn.com.quabedex.listener;

import cn.com.quabedex.task.dao.TaskServiceDao;

import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

//监听上下文事件
public class ContextListener implements ServletContextListener {
	// 当上下文销毁时,调用此方法

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		ServletContext sctx = event.getServletContext();
		sctx.removeAttribute("userList");
	}
	// 当上下文初始化时,调用此方法

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext sctx = event.getServletContext();
		try{
		sctx.setAttribute("userList", new Hashtable());//存入用户
		// The table is stored before this call, so if the task update fails it is still available;
		// the failure is only printed and start-up continues.
		TaskServiceDao.updateTaskStatus();
		}catch(Exception e){
			System.out.println("任务反向设置失败!"+e.getMessage());
		}
	}

}
