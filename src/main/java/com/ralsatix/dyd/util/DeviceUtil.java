/*
 * Gives the app a per-installation ID and a device description string, and answers a few brand and
 * model checks. id() keeps the ID in the static cache sID. On first use it reads the ID from the
 * app's internal INSTALLATION file, or recovers it from a copy on external storage, or makes a
 * random UUID. After that, every call writes the ID back to the external copy.
 * getDeviceDescription() joins four sections, built from Build fields, telephony values, probes
 * for emulator files and the mock-location setting, into one comma-separated string. id() and
 * getExternalInstallation() are both static synchronized, so they share the class lock.
 */
package com.ralsatix.dyd.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cytetor.lib.base.utils.Utils;
import com.ralsatix.dyd.DydApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();

    /**
     * Cached ID for this process: it is null until the first id() call, and no shown code resets
     * it afterwards.
     */
    private static String sID = null;
    /**
     * True when sID is the unsaved random fallback, which must not be mirrored to external storage.
     */
    private static boolean sIdIsFallback = false;
    /**
     * File name used for both the internal copy under getFilesDir() and the external mirror.
     */
    private static final String INSTALLATION = "INSTALLATION";

    /**
     * 服务端推送消息类型判断
     */
    public static int getDevicePushType() {
        return DydApplication.getServerPushConfig();
    }

    /**
     * The order of preference on first use is: the existing internal file, then a non-empty
     * external file, then a new random UUID. Whichever wins is written to the internal file and
     * read back.
     */
    public synchronized static String id() {
        Context context = DydApplication.getDydApplicationContext();
        // Resolved on every call, not only on the first, because the mirroring step below needs it
        // even when sID is already cached.
        File externalInstallation = getExternalInstallation(context);

        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    // A null here means external storage is not mounted or creating its directory
                    // threw, so a random ID is used.
                    if(null == externalInstallation){
                        sID = UUID.randomUUID().toString();
                    }else if (externalInstallation.exists()) {//已有externalInstallation，则读取其中的ID
                        sID = readInstallationFile(externalInstallation);

                        // empty则生成新的随机ID
                        if (TextUtils.isEmpty(sID)) {
                            sID = UUID.randomUUID().toString();
                            writeInstallationFile(externalInstallation, sID);
                            XXLog.d(TAG, String.format("write id: %s to %s", sID, externalInstallation.getAbsoluteFile()));
                        }
                    }else if(!externalInstallation.exists() && externalInstallation.canWrite()){//不存在，而且可以写入ID，则将randomUUID随机值写入文件中
                        sID = UUID.randomUUID().toString();
                        writeInstallationFile(externalInstallation, sID);
                    }else{//其他情况直接使用一个随机的UUID
                        sID = UUID.randomUUID().toString();
                    }
                    writeInstallationFile(installation, sID);
                }
                // Reading the file back makes the returned ID exactly the bytes on disk, decoded
                // with the default charset. If the internal file already existed, this read is the
                // only step in the try.
                sID = readInstallationFile(installation);
            }catch (Exception e) {
                XXLog.e("DeviceUtil.id", "error", e);
                sID = getDeviceDefaultId();
                sIdIsFallback = true;
            }
        }
        // The ID, unless it is the unsaved fallback, is mirrored to external storage on every
        // call. Write failures are only logged, and the ID is still returned.
        if(!sIdIsFallback && null != externalInstallation){//将ID同步写入externalInstallation
            try {
                writeInstallationFile(externalInstallation, sID);
                XXLog.d(TAG, String.format("write id: %s to %s", sID, externalInstallation.getAbsoluteFile()));
            } catch (IOException e) {
                XXLog.e(TAG, "write externalInstallation id ", e);
            } catch(Exception e){
                XXLog.e(TAG, "write externalInstallation id ", e);
            }
        }
        return sID;
    }
    /**
     * 获取设备的默认Id
     */
    private static String getDeviceDefaultId(){
        return UUID.randomUUID().toString();// default id
    }

    /**
     * Builds the path from the package name with dots turned into slashes: package a.b.c maps to
     * <external storage>/data/a/b/c/INSTALLATION. The result of mkdirs() is not checked; only an
     * exception returns null.
     */
    private synchronized static File getExternalInstallation(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/" + context.getPackageName().replace('.', '/');
            File dir = new File(absolutePath);
            try {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } catch (Exception e) {
                XXLog.e("getExternalInstallation", "dir.mkdirs()", e);
                return null;
            }
            return new File(absolutePath, INSTALLATION);
        }

        return null;
    }

    /**
     * Reads the whole file into an array sized by its length, then decodes it with the platform
     * default charset. An empty file gives "".
     */
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();

        return new String(bytes);
    }

    /**
     * FileOutputStream truncates the file, so each write replaces the previous ID instead of
     * appending to it.
     */
    private static void writeInstallationFile(File installation, String sID) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(sID.getBytes());
        out.close();
    }

    /**
     * The result has the form "BOARD:..,PRODUCT:..,SST:..,DID:..,QEMU:..|,AML:0", with the
     * sections joined by commas.
     */
    public static String getDeviceDescription() {
        StringBuffer stringBuilder = new StringBuffer();
        String str = getBuildInfo() + "," + getTelephoneInfo() + "," + getQEMUInfo() + "," + getSystemSettings();
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    /**
     * Reads the secure ALLOW_MOCK_LOCATION setting and falls back to 0 when it is missing, giving
     * "AML:0" or "AML:1".
     */
    private static String getSystemSettings() {
        Context context = DydApplication.getDydApplicationContext();
        StringBuffer stringBuilder = new StringBuffer();
        int aml = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
        stringBuilder.append("AML").append(":").append(aml);
        return stringBuilder.toString();
    }

    /**
     * Each emulator file that exists adds a token followed by '|'. When none exist, the section is
     * just "QEMU:".
     */
    private static String getQEMUInfo() {
        StringBuffer stringBuilder = new StringBuffer();
        stringBuilder.append("QEMU").append(":");

        if (existFile("/dev/socket/qemud")) {
            stringBuilder.append("d").append('|');
        }

        if (existFile("/dev/qemu_pipe")) {
            stringBuilder.append("pipe").append('|');
        }

        if (existFile("/system/lib/libc_malloc_debug_qemu.so")) {
            stringBuilder.append("mdq.so").append('|');
        }

        if (existFile("/sys/qemu_trace")) {
            stringBuilder.append("trace").append('|');
        }

        if (existFile("/system/bin/qemu-props")) {
            stringBuilder.append("props").append('|');
        }

        // This repeats the probe above, so a present qemu-props file yields "props|props|".
        if (existFile("/system/bin/qemu-props")) {
            stringBuilder.append("props").append('|');
        }
        return stringBuilder.toString();
    }

    /**
     * Any exception from the check, such as a denied access, counts as the file being absent.
     */
    private static boolean existFile(String pathname) {
        try {
            File file = new File(pathname);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each telephony getter is wrapped on its own, so one failure, for example a missing
     * permission, only leaves that field at its default (-1 or ""). A getter that returns null is
     * appended as the text "null".
     */
    private static String getTelephoneInfo() {
        TelephonyManager tm = (TelephonyManager) DydApplication.getDydApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        StringBuffer stringBuilder = new StringBuffer();

        int sst = -1;
        try {
            sst = tm.getSimState();
        } catch (Exception exception) {
        }

        String sbid = "";
        try {
            sbid = tm.getSubscriberId();
        } catch (Exception exception) {
        }

        String did = "";
        try {
            did = tm.getDeviceId();
        } catch (Exception exception) {
        }

        String ph = "";
        try {
            ph = tm.getLine1Number();
        } catch (Exception exception) {
        }

        String opn = "";
        try {
            opn = tm.getNetworkOperatorName();
        } catch (Exception e) {
        }

        stringBuilder.append("SST").append(":").append(sst).append(",").append("SBID").append(":").append(sbid).append(",").append("PH").append(":").append(ph).append(",").append("OPN").append(":").append(opn).append(",").append("DID").append(":").append(did);

        return stringBuilder.toString();
    }

    /**
     * The fields are appended in this order: BOARD, BOOTLOADER, DEVICE, HARDWARE, BRAND, MODEL,
     * MANUFACTURER, FINGERPRINT, PRODUCT. This order differs from the order of the local
     * variables.
     */
    private static String getBuildInfo() {
        StringBuffer stringBuilder = new StringBuffer();

        String BOARD = Build.BOARD;
        String BOOTLOADER = Build.BOOTLOADER;
        String BRAND = Build.BRAND;
        String DEVICE = Build.DEVICE;
        String HARDWARE = Build.HARDWARE;
        String MODEL = Build.MODEL;
        String PRODUCT = Build.PRODUCT;
        String MANUFACTURER = Build.MANUFACTURER;
        String FINGERPRINT = Build.FINGERPRINT;

        
        stringBuilder.append("BOARD").append(":").append(BOARD).append(",").append("BOOTLOADER").append(":").append(BOOTLOADER).append(",").append("DEVICE").append(":").append(DEVICE).append(",").append("HARDWARE").append(":").append(HARDWARE).append(",").append("BRAND").append(":").append(BRAND).append(",").append("MODEL").append(":").append(MODEL).append(",").append("MANUFACTURER").append(":").append(MANUFACTURER).append(",")
        .append("FINGERPRINT").append(":").append(FINGERPRINT)
        .append(",").append("PRODUCT").append(":").append(PRODUCT);
        return stringBuilder.toString();
    }
    
    /**
     * vivo机型的判断
     */
    public static boolean isVivoPhone(){
        String mode = android.os.Build.MODEL;
        // Locale.ROOT keeps the upper-casing independent of the user's locale. Under a Turkish
        // locale, "vivo" would otherwise become "VİVO" and fail the check.
        if(!TextUtils.isEmpty(mode) && mode.toUpperCase(Locale.ROOT).contains("VIVO")){
            return true;
        }
        return false;
    }
    /**
     * OPPO手机
     */
    public static boolean isOPPOPhone(){
        // Unlike isVivoPhone, this tests Build.BRAND rather than Build.MODEL.
        String mode = android.os.Build.BRAND;
        XXLog.d("LoadingActivity", "mode:" + mode);
        if(!TextUtils.isEmpty(mode) && mode.toUpperCase(Locale.ROOT).contains("OPPO")){
            return true;
        }
        return false;
    }
    /**
     * MiUI的版本
     */
    public static boolean isMiUIV6() {
        String str = android.os.Build.MODEL.toUpperCase(Locale.ROOT);
        // Any model whose upper-cased name contains "MI" passes this first filter, for example "MI
        // 4LTE". The exact match on "V6" below then decides the result.
        if(TextUtils.isEmpty(str) || !str.contains("MI") ){
            return false;
        }
        String sCachedMiuiName = Utils.getSystemProperty("ro.miui.ui.version.name");
        if(sCachedMiuiName.equals("V6")){
            return true;
        }
        return false;
    }

}
