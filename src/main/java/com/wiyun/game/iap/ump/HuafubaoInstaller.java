/*
 * Makes sure the payment service app is present for UMPPayment, extracting a bundled APK from
 * assets into the cache directory and asking the user to install it. ensureInstalled scans
 * installed packages, which also records installedInfo, and copies the asset to cache/temp.apk. If
 * the app is missing, it shows a progress dialog and posts message 2 from a worker thread so
 * InstallHandler can show the install prompt. Otherwise it compares version codes and prompts for
 * an upgrade. The prompt finishes the calling activity whichever button is pressed.
 */
package com.wiyun.game.iap.ump;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.wiyun.common.Res;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HuafubaoInstaller {
    private ProgressDialog progressDialog = null;
    UMPPayment activity = null;
    PackageInfo installedInfo = null;
    /**
     * The handler binds to the looper of the thread that builds the installer; UMPPayment builds
     * it in onPostCreate, so message 2 from the worker thread is handled on the UI thread.
     */
    private Handler handler = new InstallHandler(this);

    /**
     * Reads the package metadata of an APK file that is not installed; it returns null if the file
     * cannot be parsed.
     */
    public static PackageInfo getPackageInfo(Context context, String apkFilePath) {
        PackageManager pm = context.getPackageManager();
        return pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_META_DATA);
    }

    public HuafubaoInstaller(UMPPayment activity) {
        this.activity = activity;
    }

    /**
     * 询问用户是否安装
     */
    public void showInstallPrompt(boolean downloadFromNetwork, final String path) {
        // downloadFromNetwork only switches the title and message text; both buttons finish the
        // activity, so the caller's screen closes either way.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (downloadFromNetwork) {
            builder.setTitle(Res.string("wy_ump_confirm_reinstall_hint"));
            builder.setMessage(Res.string("wy_ump_confirm_reinstall"));
        } else {
            builder.setTitle(Res.string("wy_ump_confirm_install_hint"));
            builder.setMessage(Res.string("wy_ump_confirm_install"));
        }
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton(Res.s("wy_button_ok"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The APK sits in the app's private cache, so it is opened up with chmod 777
                // before the package installer is asked to open it through a file URI.
                PaymentUtils.setFilePermission("777", path);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
                activity.startActivity(intent);
                activity.finish();
            }
        });
        builder.setNegativeButton(Res.s("wy_button_cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.show();
    }
    /**
     * 从assets提取安装包。<br/>
     * 检查huafubao是否安装的原则：<br/>
     * 如果没有安装，则安装assets中的安全支付服务apk。<br/>
     * 如果已经安装，对比assets中的安全支付服务apk和系统中安装的安全支付服务apk的版本<br/>
     * 如果较低，让用户安装一个新的。
     *
     * @return true 已经安装,false 未安装,安装assets中的服务安装
     */
    public boolean ensureInstalled() {
        // 检测是否安装了安全支付apk
        boolean installed = isInstalled();
        // 在cache目录创建临时安装文件
        File cachePath = activity.getCacheDir();
        // The name is fixed, so each call overwrites the previous extraction.
        final String path = cachePath.getAbsolutePath() + "/temp.apk";
        // The copy is made before the branch because both paths below read this file.
        downloadFromAssets(activity, "huafubao.apk", path);
        if (!installed) {// 如果安全支付服务没有安装
            progressDialog = PaymentUtils.showProgressDialog(activity, null, "正在检测安全支付服务版本", false, true);

            new Thread(new Runnable() {
                public void run() {
                    getPackageInfo(activity, path);
                    if (false) downloadFromNetwork(activity, null, path);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = path;
                    // The path travels in msg.obj; InstallHandler casts it back to String.
                    handler.sendMessage(msg);
                }
            }).start();

        } else { // 如果安全支付服务已经安装
            // 获取assets中的安全支付服务安装包
            PackageInfo assetsInfo = getPackageInfo(activity, path);
            // 如果安装的版本低于assets中的版本
            if (installedInfo.versionCode < assetsInfo.versionCode) {
                // 给用户升级安全支付服务
                showInstallPrompt(true, path);
            }
        }

        // True means the service was present when checked, even if an upgrade prompt was just
        // shown; false means the caller must wait for the install.
        return installed;
    }
    /**
     * 从assets提取安装包
     */
    public boolean downloadFromAssets(Context context, String source, String target) {
        boolean downloaded = false;
        try {
            InputStream source_stream = context.getAssets().open(source);
            File temp = new File(target);
            temp.createNewFile();
            FileOutputStream target_stream = new FileOutputStream(temp);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ( (len = source_stream.read(buffer)) > 0) {
                target_stream.write(buffer, 0, len);
            }
            target_stream.close();
            source_stream.close();
            downloaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return downloaded;
    }

    /**
     * Stops at the first package whose name matches case-insensitively, leaving installedInfo on
     * that entry.
     */
    public boolean isInstalled() {
        PackageManager manager = activity.getPackageManager();
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        // 遍历已安装应用，检查是否安全支付服务已经安装
        for (int i = 0; i < installedPackages.size(); i++) {
            installedInfo = installedPackages.get(i);
            if (installedInfo.packageName.equalsIgnoreCase("com.umpay.huafubao"))
                return true;
        }
        return false;
    }

    /**
     * 从网络上下载安全支付服务
     */
    public boolean downloadFromNetwork(Context context, String source, String targetfile) {
        try {
            ApkDownloader downloader = new ApkDownloader(activity);
            return downloader.download(context, source, targetfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    };

    /**
     * Exceptions from dismiss are caught so that InstallHandler still goes on to show the install
     * prompt.
     */
    void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
