/*
 * Singleton uncaught-exception handler that logs the throwable's message; init only stores a
 * context.
 */
package com.pelvano.student.mobile;

import android.content.Context;

import com.pelvano.library.core.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {  
	 private static CrashHandler INSTANCE = new CrashHandler();      
	  Thread.UncaughtExceptionHandler defaultHandler;  
	  private Context context;  
	  private CrashHandler() {}      
   
	  public static CrashHandler getInstance() {  
	    return INSTANCE;  
	  }  
   
	  public void init(Context context) {  
	    this.context=context;  
	  }  
	    
	  @Override
	  public void uncaughtException(Thread t, Throwable e) {  
	   
	    //错误处理，见下  
	    if (!handleException(t, e) && defaultHandler != null) {  
	      //有未处理异常时，交给默认异常处理器  
	      defaultHandler.uncaughtException(t, e);  
	    }  
	  }  
	    
	  /**
	   * Returns true for every throwable, so uncaughtException never passes on to defaultHandler
	   * and the crash is only logged.
	   */
	  private boolean handleException(Thread t, Throwable ex) {  
		  Logger.debug("handleException","handleException = "+ex.getMessage());
	    return true;  
	  }  
	}
