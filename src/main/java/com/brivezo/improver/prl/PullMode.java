/*
 * The two pull directions, each carrying a constant sign of plus or minus one.
 */
package com.brivezo.improver.prl;

/**
 * 拉动方向。value为拉动时手指移动方向的符号：Header向下(+1)，Footer向上(-1)
 */
public enum PullMode {
    Header(1),
    Footer(-1);

    public final int value;

    PullMode(int value) {
        this.value = value;
    }
}
