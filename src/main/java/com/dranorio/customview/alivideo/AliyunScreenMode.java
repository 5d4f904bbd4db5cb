package com.dranorio.customview.alivideo;

/**
 * How the player is shown: Full fills the screen in landscape, Small keeps its place in the layout.
 */
public enum AliyunScreenMode {
    Full, Small
}
