package app.display;

import android.view.View;

/**
 * 简化描述：广告呈现器。
 */
public abstract class AdDisplayer {

    /**
     * 广告呈现器注册入口，当前实现不保存传入的实例。
     *
     * @param displayer 广告呈现器实例
     */
    public static void setInstance(AdDisplayer displayer) {
    }

    /**
     * 获取广告呈现器实例，当前实现始终返回 {@code null}。
     *
     * @return 广告呈现器实例
     */
    public static AdDisplayer getInstance() {
        // An instance passed to setInstance is discarded, so callers always get null here and must
        // handle that before calling any abstract method.
        return null;
    }

    /**
     * 按名称调用方法
     *
     * @param methodName 方法名称
     * @param paramTypes 参数类型数组
     * @param params     参数
     * @param <T>        返回类型
     *
     * @return 返回值
     */
    public abstract <T> T callMethod(String methodName, String[] paramTypes, String params);

    /**
     * @param errorMessage 错误信息
     */
    public abstract void reportError(String errorMessage);

    /**
     * @param searchId 广告 ID
     */
    public abstract void reportClick(String searchId);

    /**
     * @param searchId 广告 ID
     * @param view     自定义 View
     */
    public abstract void bindView(String searchId, View view);

    /**
     * @param searchId 广告 ID
     * @param view     自定义 View
     * @param index    索引
     */
    public abstract void bindViewAt(String searchId, View view, int index);
}
