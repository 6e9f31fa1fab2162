/*
 * Finds the name of the process the caller runs in by matching its own pid against the system's
 * list of running app processes.
 */
package com.priroria.commonlib.photo.beans;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {
    /**
     * 获取当前进程名称
     *
     * @param context Context对象
     * @return 返回进程名称
     */
    public static String getAppPackName(Context context) {
        int pid = android.os.Process.myPid();
        // Stays empty when no entry matches, so callers get an empty string rather than null.
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo process;
        for (int i = 0; i < processList.size(); i++) {
            process = processList.get(i);
            // The loop stops at the first entry with a matching pid.
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }
}
