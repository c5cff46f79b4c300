/*
 * Reconfigures log4j through LogConfigurator on every call, writing to newtompush/logs/log4j.txt
 * on external storage, then returns the logger named newtompush.
 */
package com.braleria.logj;

import android.os.Environment;

import com.braleria.info.Contents;

import java.io.File;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Loger {
	private Logger log;

	public  static  Logger getLoger(){
		 LogConfigurator lg = new LogConfigurator();
		 lg.setFileName(Environment.getExternalStorageDirectory()+File.separator+"newtompush"+File.separator+"logs"+File.separator+"log4j.txt");
		 // Contents.writelog turns all logging on or off; org.apache loggers stay at INFO.
		 if(Contents.writelog){
			 lg.setRootLevel(Level.ALL); 
		 }else{
			 lg.setRootLevel(Level.OFF); 
		 }
		 lg.setLevel("org.apache", Level.INFO);
		 lg.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
		 // Each file holds at most 5 MB: 5 × 1024 × 1024 = 5,242,880 bytes, computed as a long.
		 lg.setMaxFileSize(5L*1024*1024);
	 	 lg.setImmediateFlush(true);
		 lg.configure();
		 return Logger.getLogger("newtompush");
	}
}
