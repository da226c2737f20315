/*
 * Collects device, app and network facts into static fields when initMetaCtx runs with a non-null
 * context, and exposes them through getters and the one-line toMsg summary. Each read that can
 * fail is wrapped on its own. One failing source leaves only its field at "NA" or 0, while the
 * rest are still filled and inited is still set. Getters read the fields directly, so calls made
 * before initMetaCtx see the defaults. isAvm reads Build directly and does not depend on init.
 */
package com.tencent.hawk.bridge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Random;

/** Device and app facts, read once by initMetaCtx. Facts that cannot be read are "NA" or 0. */
public class MetaInfo {
    /**
     * Set only as the last step of initMetaCtx, after every read, even if some of them failed; it
     * stays false after a null context.
     */
    private static boolean inited = false;
    private static String manu = "NA", model = "NA", abi = "NA", imei = "NA", mac = "NA", ip = "NA";
    private static String pkgName = "NA", buildStr = "NA", networkType = "NA";
    /**
     * These stay 0 until initMetaCtx fills them; buildInt also stays 0 when the package info
     * lookup fails on a first call.
     */
    private static int buildInt, osLevel, cpuCore, randSeed;
    private static long ram, cpuFreq;

    public static synchronized void initMetaCtx(Context ctx) {
        // Returns before touching any field, so isInitSuccessed stays false.
        if (ctx == null) {
            return;
        }
        manu = String.valueOf(Build.MANUFACTURER);
        model = String.valueOf(Build.MODEL);
        // Takes the first entry of SUPPORTED_ABIS, which lists ABIs in order of preference.
        abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "NA";
        osLevel = Build.VERSION.SDK_INT;
        pkgName = ctx.getPackageName();
        // On failure, buildStr and buildInt keep their previous values ("NA" and 0 on a first
        // call) and only an error is logged.
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(pkgName, 0);
            buildStr = String.valueOf(pi.versionName);
            buildInt = pi.versionCode;
        } catch (Exception e) {
            HawkLogger.e("package info: " + e);
        }
        cpuCore = Runtime.getRuntime().availableProcessors();
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
            // totalMem is in bytes, and integer division gives whole megabytes, e.g. 3221225472
            // bytes / 1048576 = 3072.
            ram = mi.totalMem / (1024 * 1024);
        } catch (Exception e) {
            ram = 0;
        }
        cpuFreq = readCpuFreq();
        try {
            NetworkInfo ni = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network, or a network that is not connected, is reported as "NONE"; "NA"
            // marks a failed read or a null type name.
            String type = ni != null && ni.isConnected() ? ni.getTypeName() : "NONE";
            networkType = type == null ? "NA" : type;
        } catch (Exception e) {
            networkType = "NA";
        }
        try {
            // String.valueOf turns a null device id into the text "null" rather than "NA"; a
            // SecurityException when the permission is missing lands in the catch.
            imei = String.valueOf(((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (Exception e) {
            imei = "NA";
        }
        try {
            // Null connection info makes getMacAddress throw NullPointerException, which the catch
            // turns into "NA".
            mac = String.valueOf(((WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            mac = "NA";
        }
        ip = readIp();
        // nextInt(Integer.MAX_VALUE) gives 0 to Integer.MAX_VALUE - 1, and a new value is drawn on
        // every initMetaCtx call.
        randSeed = new Random().nextInt(Integer.MAX_VALUE);
        inited = true;
    }

    private static long readCpuFreq() {
        try (BufferedReader r = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // An empty file makes readLine return null and trim throw; that case, a missing file
            // and a parse error all yield 0.
            return Long.parseLong(r.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String readIp() {
        try {
            // Returns the first non-loopback IPv4 address in the order interfaces and addresses
            // are listed, so a device with only IPv6 addresses gets "NA".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            HawkLogger.e("ip: " + e);
        }
        return "NA";
    }

    public static boolean isInitSuccessed() {
        return inited;
    }

    /** True only on the iTools virtual machine, which names itself in the build facts. */
    public static boolean isAvm() {
        // Joining manufacturer, model and product into one lower-cased string lets a single
        // contains check find the name in any of them, in any letter case.
        String facts = (Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.PRODUCT).toLowerCase();
        return facts.contains("itoolsavm");
    }

    public static String toMsg() {
        // Leaves out imei, mac, ip and randSeed; those are only available through their getters.
        return "manu=" + manu + " model=" + model + " abi=" + abi + " os=" + osLevel + " build=" + buildStr + "/"
                + buildInt + " cores=" + cpuCore + " ram=" + ram + "MB freq=" + cpuFreq + " net=" + networkType
                + " pkg=" + pkgName;
    }

    public static String getManu() { return manu; }
    public static String getModel() { return model; }
    public static String getAbi() { return abi; }
    public static String getImei() { return imei; }
    public static String getMacAddr() { return mac; }
    public static String getIpAddr() { return ip; }
    public static String getPkgName() { return pkgName; }
    public static String getBuildStr() { return buildStr; }
    public static String getNetworkType() { return networkType; }
    public static int getBuildInt() { return buildInt; }
    public static int getOsLevel() { return osLevel; }
    public static int getCpuCore() { return cpuCore; }
    public static int getRandSeed() { return randSeed; }
    public static long getRam() { return ram; }
    public static long getCpuFreq() { return cpuFreq; }
}
