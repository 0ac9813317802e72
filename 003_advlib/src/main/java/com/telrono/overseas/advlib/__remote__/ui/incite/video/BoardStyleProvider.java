/*
 * Declares board type and mode constants plus three getters, each returning the style id string
 * for the start, float or end board.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

public interface BoardStyleProvider {
    int DEFAULT_BOARD_TYPE = 0;
    int START_BOARD_TYPE = 0;
    int END_BOARD_TYPE = 6;
    int FLOAT_BOARD_TYPE = 2;

    int DEFAULT_BOARD_MODE = 0;

    String getStartBoardStyleId();

    String getFloatBoardStyleId();

    String getEndBoardStyleId();
}
