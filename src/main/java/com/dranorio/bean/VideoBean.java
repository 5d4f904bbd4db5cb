package com.dranorio.bean;

// EventBus event: which recorded video to play, or back to the live stream.
public class VideoBean {
    private boolean liveBroadcast;
    private String videoId;
    private String playAuth;

    public boolean getLiveBroadcast() { return liveBroadcast; }
    public void setLiveBroadcast(boolean liveBroadcast) { this.liveBroadcast = liveBroadcast; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getPlayAuth() { return playAuth; }
    public void setPlayAuth(String playAuth) { this.playAuth = playAuth; }
}
