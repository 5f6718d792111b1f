/*
 * Collects the device model, OS and app version, memory, internal storage and time zone. It passes
 * them, together with screen values from the caller, to ServerApi.setDeviceInfo, from which
 * postDeviceInfo later sends them. One instance is kept per process through double-checked
 * locking. Builder creates it from the application context, so no Activity context is retained.
 */
package rs.evnorex.daljinac.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.util.TimeZone;

import rs.evnorex.daljinac.api.ServerApi;

public class DeviceInfoCollector {

    private Context context;
    /**
     * volatile lets the unlocked first check see only a fully built instance.
     */
    static volatile DeviceInfoCollector instance = null;

    /**
     * The context of the first call decides the instance, and later calls ignore their argument. A
     * null context on that first call throws IllegalArgumentException from Builder.
     */
    static public DeviceInfoCollector getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfoCollector.class) {
                if (instance == null)
                    instance = new Builder(context).build();
            }
        }

        return instance;
    }

    DeviceInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * setDeviceInfo is the last step, so any exception before it is swallowed and ServerApi keeps
     * its earlier device info. If the package cannot be found, appVersion stays an empty string.
     */
    public void collect(int screenWidth, int screenHeight, int dpiX, int dpiY) {
        try {
            String deviceModel = android.os.Build.MODEL;
            String osVersion = String.valueOf(android.os.Build.VERSION.RELEASE);
            String appVersion = "";
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            long availableMegs = mi.availMem;
            long totalMegs = mi.totalMem;
            // availMem and totalMem are in bytes. Integer division by 1,048,576 truncates, so
            // 3,221,225,472 bytes becomes 3072.
            int totalMemory = (int) (totalMegs / (1024 * 1024));
            int availableMemory = (int) (availableMegs / (1024 * 1024));
            long totalStorage = getTotalStorage();
            long availableStorage = getAvailableStorage();
            String timeZone = TimeZone.getDefault().getID();
            ServerApi.setDeviceInfo(deviceModel, appVersion, screenWidth, screenHeight, dpiX, dpiY,
                    toMegabytes(totalStorage), toMegabytes(availableStorage), totalMemory, availableMemory,
                    osVersion, timeZone);
        } catch (Exception e) {
        }

    }

    /**
     * Returns the free bytes on the data partition. API 18 and later use the long getters, and
     * older releases use the int getters, whose results are widened to long before multiplying, so
     * large partitions do not overflow.
     */
    public long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long availableBlocks;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }

    /**
     * Uses the same version branch as getAvailableStorage but multiplies the total block count,
     * giving the partition size in bytes.
     */
    public long getTotalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long totalBlocks;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();

        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }
        return totalBlocks * blockSize;
    }

    /**
     * Whole MiB; values under 1 MiB give 0.
     */
    public int toMegabytes(long bytes) {
        // The division already truncates, so 1,572,864 bytes gives 1. The guard also maps negative
        // input to 0.
        if (bytes >= 1024 * 1024)
            return (int) (bytes / (1024 * 1024));
        else
            return 0;
    }

    public static class Builder {

        private final Context appContext;

        public Builder(Context context) {

            if (context == null)
                throw new IllegalArgumentException("Context must not be null.");

            // Keeping only the application context lets the long-lived singleton avoid holding an
            // Activity.
            this.appContext = context.getApplicationContext();

        }

        public DeviceInfoCollector build() {

            return new DeviceInfoCollector(appContext);

        }
    }

}
