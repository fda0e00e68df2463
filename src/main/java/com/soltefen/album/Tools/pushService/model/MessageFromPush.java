/*
 * Plain data holder for one pushed notification, with public fields and no methods or checks.
 */
package com.soltefen.album.Tools.pushService.model;

public class MessageFromPush {
    public int id;
    public String subject; //消息主题
    public String msg;
    public String uri; //资源URI
    public String type; //消息类型
    public String open_in; //打开类型
    public String cmd; //默认执行动作
    public long time;
    public String target;
}
