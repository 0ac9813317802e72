package app.counter;

import app.prefs.SpStore;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ExpiryUtils;

/**
 * 簡化描述：广告计数器
 *
 * <p> 按 slotId 与 scene 组合的存储 key 记录计数，并与每日上限比较，给出已用次数及剩余次数。
 */
public class DailyAdCounter {
    // region Fields

    /**
     * 存储 key 前缀
     */
    private static final String AD_COUNT_KEY = "today_ad_count";
    /**
     * This limit applies until init or setDailyLimit replaces it.
     */
    private int dailyLimit = 2;
    private static volatile DailyAdCounter sInstance;
    private String slotId;
    private String scene;

    // endregion

    // region Constructor

    private DailyAdCounter() {
    }

    /**
     * 获取当前广告计数器单例对象
     *
     * @return 计数器单例对象
     */
    public static DailyAdCounter getInstance() {
        if (sInstance == null) {
            synchronized (DailyAdCounter.class) {
                if (sInstance == null) {
                    sInstance = new DailyAdCounter();
                }
            }
        }
        return sInstance;
    }

    // endregion

    // region Internal

    /**
     * 如果计数已过期，计数将会被清零。
     *
     * @see ExpiryUtils#isExpired(String)
     */
    private void resetIfExpired() {
        // The key is the prefix plus slotId plus scene. For example, slot "s1" with scene "home"
        // gives "today_ad_counts1home". Before init both are null and the key ends in "nullnull".
        if (ExpiryUtils.isExpired(AD_COUNT_KEY + slotId + scene)) {
            SpStore.saveInt(AD_COUNT_KEY + slotId + scene, 0);
        }
    }

    // endregion

    // region Public Methods

    /**
     * 初始化广告计数器
     *
     * @param slotId 广告位 id
     */
    public void init(String slotId, String scene, int dailyLimit) {
        this.slotId = slotId;
        this.scene = scene;
        this.dailyLimit = dailyLimit;
        // Expiry is checked only here, so a counter that outlives its period keeps its old count
        // until init runs again.
        this.resetIfExpired();
    }

    /**
     * Same as {@link #init(String, String, int)}.
     */
    public void setMaxShowCount(String slotId, String scene, int dailyLimit) {
        init(slotId, scene, dailyLimit);
    }

    /**
     * 获取当前计数器剩余可用计数。
     *
     * @return 剩余可用计数
     *
     * @see #getUsedCount()
     * @see #setDailyLimit(int)
     */
    public int getRemainingCount() {
        // Goes negative when the stored count exceeds the limit; for example, limit 2 with 3 used
        // gives -1.
        return dailyLimit - this.getUsedCount();
    }

    /**
     * 获取当前计数器已使用计数。
     *
     * @return 已使用计数
     */
    public int getUsedCount() {
        return SpStore.getInt(AD_COUNT_KEY + slotId + scene);
    }

    /**
     * Same as {@link #getUsedCount()}.
     */
    public int getShowCount() {
        return getUsedCount();
    }

    /**
     * 将当前计数器计数增加一个单位。
     */
    public void incrementCount() {
        SpStore.saveInt(AD_COUNT_KEY + slotId + scene, this.getUsedCount() + 1);
    }

    /**
     * Same as {@link #incrementCount()}.
     */
    public void recordShow() {
        incrementCount();
    }

    /**
     * 计数器是否已经使用完所有计数单位
     *
     * @return 如果使用完，则为 true，否则为 false
     *
     * @see #getRemainingCount()
     */
    public boolean isLimitReached() {
        return this.getUsedCount() >= dailyLimit;
    }

    /**
     * 更新每日限制
     *
     * @param dailyLimit 新的每日限制计数
     */
    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    // endregion
}
