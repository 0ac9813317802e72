package applaunch;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

/**
 * Tells whether an installed app has been opened since it was installed, from the system's
 * usage statistics.
 */
public final class AppLaunchRecord {

    private AppLaunchRecord() {
    }

    /**
     * Returns the last time (ms since the epoch) the app was in the foreground since its install,
     * or 0 when it has not been opened, is not installed, or usage statistics are not available
     * (before Android 5.1, or without the usage access permission).
     */
    public static long getLaunchTime(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return 0L;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            long installTime = packageInfo.firstInstallTime;
            UsageStatsManager usageStatsManager =
                    (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usageStatsManager == null) {
                return 0L;
            }
            Map<String, UsageStats> stats =
                    usageStatsManager.queryAndAggregateUsageStats(installTime, System.currentTimeMillis());
            UsageStats usage = stats == null ? null : stats.get(packageName);
            if (usage != null && usage.getLastTimeUsed() >= installTime) {
                return usage.getLastTimeUsed();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0L;
    }
}
