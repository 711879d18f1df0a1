/*
 * Keeps a shared static list of activities that callers register with addActivity, and offers two
 * ways to end them. exitOnError finishes every listed activity, empties the list and then kills
 * the current process. exitNormally only finishes them, leaving both the list and the process
 * alive. killServiceProcess looks for the running process named after the package plus ":service"
 * and kills the first match, so AppContext.context must be set before it runs.
 */
package com.android.mc.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    
    /**
     * Within this class only exitOnError empties the list, so after exitNormally the finished
     * activities are still listed.
     */
    public static List<Activity> activities = new LinkedList<Activity>();
    
    
    public static void addActivity(Activity activity) {  
        activities.add(activity);  
    }
    
    /** 
     * 所谓程序的强制退出，以及指销毁activities集合中所有的activity
     * 退出前，你应该考虑一些善后工作，不多数情况下是用不到强制退出的
     */  
    public static void exitOnError() { 
    	Log.e("BB", "异常退出");
        try{
        	for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	// The finally block runs even if finishing an activity throws, so the list is always
        	// cleared and the process always ends.
        	activities.clear();
            // 退出应用//杀死所有和finish不是一个东西
            android.os.Process.killProcess(android.os.Process.myPid());
            // 正常退出0
            System.exit(0);
        }   
    } 
    
    /** 
     * 正常退出：销毁activities集合中所有的activity，不结束进程
     */  
    public static void exitNormally() { 
    	Log.e("BB", "正常退出");
    	try{   
          for (Activity activity : activities) {  
            if (activity != null) {  
                activity.finish();  
            }  
          }  
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

	public static void killServiceProcess(){
		Log.e("BB","killAllService=");
		ActivityManager am = (ActivityManager)AppContext.context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
			// The target name is the package name with ":service" appended, so a package "a.b" is
			// matched against "a.b:service".
			String pricessname = AppContext.context.getPackageName()+":service";
			Log.e("BB","pricessName="+processInfo.processName.toString());
			if(processInfo.processName.equals(pricessname)){
				android.os.Process.killProcess(processInfo.pid);
				break;
			}
		}
	}
}
