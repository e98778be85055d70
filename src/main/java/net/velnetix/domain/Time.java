/*
 * Calls UserSecurityCache.rest, then sleeps ten seconds, repeating until the thread is
 * interrupted.
 */
package net.velnetix.domain;

import net.velnetix.domain.security.UserSecurityCache;

public class Time extends Thread{
	/**
	 *   用于控制模块权限缓冲自动释放
	 */
	private long len=10000;//循环毫秒
	public Time(){}
	public void run(){
		while(!Thread.currentThread().isInterrupted()){
			UserSecurityCache.rest();
			try{
				sleep(len);
			}catch (InterruptedException e) {
				e.printStackTrace();
				// Catching the exception clears the interrupt flag, so it is set again to end the
				// loop.
				Thread.currentThread().interrupt();
			}
		}
	}
}
