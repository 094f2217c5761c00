// Stand-in for Juliang's (ByteDance AppLog) logger type: AppLog writes its lines through it.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
