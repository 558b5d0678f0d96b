package com.syverio.client.api.entity;

/**
 * A push message the game received, handed to the data monitor.
 */
public class PushInfo {
    /**
     * Fixed at construction; title and content are read only by toString.
     */
    private String title;
    private String content;

    public PushInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "PushInfo{title=" + title + ", content=" + content + "}";
    }
}
