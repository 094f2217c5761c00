// Stand-in for Juliang's (ByteDance AppLog) init settings: it keeps what it is given.
package com.bytedance.applog;

/**
 * Setters only store values: stub AppLog uses only logger, and logs the rest through toString.
 */
public class InitConfig {
    final String appId;
    final String channel;
    ILogger logger;
    int uriConfig;
    boolean enablePlay;
    boolean abEnable;
    boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) { this.uriConfig = uriConfig; }

    public void setLogger(ILogger logger) { this.logger = logger; }

    public void setEnablePlay(boolean enablePlay) { this.enablePlay = enablePlay; }

    public void setAbEnable(boolean abEnable) { this.abEnable = abEnable; }

    public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }

    public String toString() {
        return "appId=" + appId + " channel=" + channel + " uriConfig=" + uriConfig + " enablePlay="
                + enablePlay + " abEnable=" + abEnable + " autoStart=" + autoStart;
    }
}
