package com.telrono.overseas.advlib.__remote__.ui.elements;

public interface IProgressIndicator {

    /**
     * Display states passed with a progress value to setProgressAndState and its async form. The
     * interface fixes no progress range.
     */
    enum ProgressIndicatorState {
        Countdown,
        Running,
        Pending,
        Error,
        Pause,
        Finished,
        Installed,
        Canceled,
    }

    /**
     * 设置进度
     * @param progress progress
     */
    void setProgress(float progress);

    /**
     * 设置状态和进度
     * @param state 需要设置的状态
     * @param progress progress
     */
    void setProgressAndState(ProgressIndicatorState state, float progress);

    /**
     * 异步设置进度
     * @param progress progress
     */
    void asyncSetProgress(float progress);

    /**
     * 异步设置状态和进度
     * @param state 需要设置的状态
     * @param progress progress
     */
    void asyncSetProgressAndState(ProgressIndicatorState state, float progress);
}
