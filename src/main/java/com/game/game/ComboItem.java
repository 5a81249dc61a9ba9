package com.game.game;

/**
 * An army composition: a guide entry with a video.
 */
public class ComboItem extends GuideItem {

    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
