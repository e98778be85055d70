/*
 * Endless loop, run as a daemon by Container, that locks the Container map and removes entries
 * whose Data time is more than 60000 ms before now, then sleeps 60000 ms. Any exception is printed
 * and the loop goes on.
 */
package net.velnetix.domain;

import java.util.Iterator;
import java.util.Map;

class Datalistener extends Thread {
    public void run(){
		while(true){
			try{
				// 遍历全部条目，移除过期的数据
				synchronized(Container.container){
					Iterator it = Container.container.entrySet().iterator();
					while(it.hasNext()){
						Map.Entry e = (Map.Entry)it.next();
						Data o = (Data)e.getValue();
						if(System.currentTimeMillis()-o.getTime()>60000){//空闲长度为1分钟
							it.remove();
						}
					}
				}
				try {
					Thread.sleep(60000);//1分钟检查一次
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
