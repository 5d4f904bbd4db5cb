// Stand-in for the Aliyun VOD player SDK (AliyunVodPlayer AAR, com.aliyun.vodplayer): only the members this app calls.
package com.aliyun.vodplayer.media;

/**
 * A player is a renderer, so this stand-in plays nothing: it only keeps the source URL a player
 * view is given.
 */
public class AliyunLocalSource {
    private final String source;

    private AliyunLocalSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;

        public void setSource(String source) {
            this.source = source;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(source);
        }
    }
}
