package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for FeedTwistView.
 */
public class IFeedTwistView extends IView {
}
