/*
 * Small helpers for the payment flow: one builds and shows a progress dialog, the other changes a
 * file's mode by running chmod.
 */
package com.wiyun.game.iap.ump;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.IOException;

public class PaymentUtils {

    /**
     * 启动一个等待消息。
     * @param context App上下文
     * @param title  对话框标题
     * @param message 显示的消息
     * @param indeterminate 对话框的动画效果
     * @param cancelable 未使用，对话框始终不可取消
     * @return 对话框对象
     */
    public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Builds "chmod <permission> <path>"; exec splits this string on whitespace, so a path
     * containing spaces becomes several arguments.
     */
    public static void setFilePermission(String permission, String filePath) {
        try {
            StringBuffer command = new StringBuffer("chmod ");
            command.append(permission);
            command.append(" ");
            command.append(filePath);
            // exec starts the process without waiting for it, so chmod may still be running when
            // the caller continues; its exit status and output are not read.
            Runtime.getRuntime().exec(command.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
