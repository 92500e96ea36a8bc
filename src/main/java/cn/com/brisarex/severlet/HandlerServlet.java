/*
 * Runs a plain class as a servlet. init loads the class named by the handlerClass init parameter
 * and picks a public method named by handlerMethod whose first parameter is HttpServletRequest;
 * start-up fails when none fits. Each GET or POST creates a new handler instance and calls the
 * method with the request, or with request and response when the method takes more parameters. Any
 * non-null result is printed unless the response is already committed.
 */
package cn.com.brisarex.severlet;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 请求处理类适配：按web.xml的handlerClass、handlerMethod创建处理类，
 * 以(request)或(request, response)调用其方法，非空结果以UTF-8文本写回
 */
public class HandlerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private Class<?> handlerClass;

	private Method handlerMethod;

	@Override
	public void init() throws ServletException {
		try {
			handlerClass = Class.forName(getInitParameter("handlerClass"));
			// Later matches replace earlier ones, so with overloads the last one in getMethods
			// order wins.
			for (Method m : handlerClass.getMethods()) {
				if (m.getName().equals(getInitParameter("handlerMethod"))
						&& m.getParameterTypes().length > 0
						&& m.getParameterTypes()[0] == HttpServletRequest.class) {
					handlerMethod = m;
				}
			}
		} catch (ClassNotFoundException e) {
			throw new ServletException(e);
		}
		if (handlerMethod == null) {
			throw new ServletException("no method " + getInitParameter("handlerMethod"));
		}
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// The request encoding has to be set before any parameter is read, and the response
		// encoding before getWriter is called.
		req.setCharacterEncoding("UTF-8");
		resp.setCharacterEncoding("UTF-8");
		resp.setContentType("text/html;charset=UTF-8");
		Object result;
		try {
			Object handler = handlerClass.newInstance();
			result = handlerMethod.getParameterTypes().length == 1 ? handlerMethod.invoke(handler, req)
					: handlerMethod.invoke(handler, req, resp);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so the ServletException carries the handler's own
			// exception.
			throw new ServletException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new ServletException(e);
		}
		if (result != null && !resp.isCommitted()) {
			resp.getWriter().print(result);
		}
	}
}
