/*
 * Extends Jetty's request statistics handler so that it also records, for each serving thread, the
 * URI and query of the request in progress. The constructor starts a daemon thread that prints a
 * report every 20 seconds. Each report goes to standard output and gives the active, total and
 * peak request counts together with that in-progress map.
 */
package com.cydetro.platform.web.jetty.handler;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.StatisticsHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestStat extends StatisticsHandler {

	private static Logger log = LoggerFactory.getLogger(RequestStat.class);
	
	public static void main(String[] args) {
	}

	/**
	 * Loops forever but, as a daemon, does not keep the JVM alive. An interrupted sleep is
	 * ignored, so the next report is printed at once.
	 */
	private Thread t = new Thread(){
		@Override
		public void run() {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			while(true){
				try {
					sleep(20000);
				} catch (Exception e) {
				}
				System.out.println(df.format(new Date())+" act:"+getRequestsActive()+", requests:"+getRequests()+", actMas:"+getRequestsActiveMax()+", curReqs.size:"+curReqs.size()+", curReqs:"+curReqs);
			}
		}
	};
	
	public RequestStat() {
		t.setDaemon(true);
		t.start();
	}
	
	/**
	 * Keyed by the handling thread, so concurrent requests on different threads never overwrite
	 * each other.
	 */
	Map<Thread, String> curReqs = new ConcurrentHashMap<Thread, String>();
	
	@Override
	public void handle(String path, Request request,HttpServletRequest httpRequest, HttpServletResponse httpResponse) 
		throws IOException, ServletException 
	{
		try{
			synchronized (this) {
				curReqs.put(Thread.currentThread(), request.getRequestURI()+"?"+request.getQueryString());
			}
			super.handle(path, request, httpRequest, httpResponse);
		}finally{
			synchronized (this) {
				curReqs.remove(Thread.currentThread());
			}
		}
	}
}
