// Stand-in for the Aliyun VOD player SDK (AliyunVodPlayer AAR, com.aliyun.vodplayer): only the members this app calls.
package com.aliyun.vodplayer.media;

/**
 * A player is a renderer, so this stand-in plays nothing: only the listener types a player view
 * reports its state through.
 */
public interface IAliyunVodPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnCircleStartListener {
        void onCircleStart();
    }
}
