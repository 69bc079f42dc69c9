/*
 * Holds per-member session state: a user id and role fixed at construction, an optional device
 * string, an error code, and two flags recording whether the first key frame has arrived and
 * whether only audio is wanted. Plain setters and getters set and read these values.
 */
package com.talvetra.medialog;

public final class MemberInfomations{
	private long userid;//用户ID
    private int errorCode;//是否错误

    private boolean getFirstIDR;//是否拿到关键帧
    private boolean audioOnly;//是否只看音频

    private int userRole;

    private String deviceInfo;

    public void setAudioOnly(boolean only){
        audioOnly = only;
    }

    public MemberInfomations(long userid, String deviceInfo, int role){
        this.userid = userid;
        this.deviceInfo = deviceInfo;
        this.userRole = role;
    }

    /**
     * Leaves deviceInfo null, since only the other constructor assigns it.
     */
    public MemberInfomations(long userid, int role){
        this.userid = userid;
        this.userRole = role;
    }

    public boolean isAlreadyGetFirstVideoData(){
        return getFirstIDR;
    }

    public void setFirstVideoData(boolean getFirstIDR){
        this.getFirstIDR = getFirstIDR;
    }

    public int getUserRole() {
        return userRole;
    }
    public void setErrorCode(int code){
        errorCode = code;
    }
    public int getErrorCode(){
        return errorCode;
    }
}
