/*
 * Settings screen whose click() routes each row to a toast, another activity, the app-store page,
 * or one of two confirmation dialogs. Both dialogs are built from the same bottom-aligned
 * dialog_common layout. Confirming logout deletes the stored user, clears the current user in
 * ModelManager, posts a FragmentEntity with index 0 on the default EventBus and closes the screen.
 * Confirming cache cleanup recursively deletes the internal cache directory, and also the external
 * one when external storage is mounted. The exit button appears only if a user is logged in when
 * init() runs.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.activity.Fragment.FragmentEntity;
import com.vellano.tao.db.DbUtils;
import com.vellano.tao.manager.ModelManager;
import com.gogo.taojia.R;

import java.io.File;

@InjectLayer(parent = R.id.layout_common, value = R.layout.activity_setting)
public class SettingActivity extends CommonActivity {
    @InjectView
    Button        btn_exit;

    private ModelManager modelManager = null;

    @InjectInit
    private void init() {
        setTitle(getString(R.string.setting_title));
        setRightVisiable(false);
        modelManager = ModelManager.getInstance();
        // Visibility is decided once at start and is not refreshed if the login state changes
        // while this screen stays open.
        if (modelManager.getCurUser() != null) {
            btn_exit.setVisibility(View.VISIBLE);
        } else {
            btn_exit.setVisibility(View.GONE);
        }
    }

    @InjectMethod({ @InjectListener(ids = { R.id.layout_push, R.id.layout_help, R.id.layout_credit,
            R.id.layout_about, R.id.layout_cache, R.id.btn_exit }, listeners = { OnClick.class }), })
    private void click(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.layout_push:
                Toast.makeText(this, "消息推送", Toast.LENGTH_LONG).show();
                break;
            case R.id.layout_help:
                intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_credit:
                // The market scheme URI with this app's package name asks a store app to open this
                // app's listing.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A device with no app that handles the market URI throws
                // ActivityNotFoundException, which is turned into a toast instead of a crash.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "未找到应用市场", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.layout_about:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_cache:
                cleanCache();
                break;
            case R.id.btn_exit:
                exitLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录
     */
    @SuppressLint("NewApi")
    private void exitLogin() {
        final View view = View.inflate(this, R.layout.dialog_common, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AddKindDialogStyle).create();
        // show() comes before setContentView() so the custom layout replaces the content the
        // AlertDialog installs when first shown. The window settings then place it at the bottom
        // with the AddDialogStyle animation.
        dialog.show();
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AddDialogStyle);
        Button btn_tip = (Button) view.findViewById(R.id.btn_tip);
        btn_tip.setText(getString(R.string.setting_exit_askover));
        Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
        Button btn_no = (Button) view.findViewById(R.id.btn_no);
        View pop_click = view.findViewById(R.id.pop_click);
        // Tapping the pop_click area dismisses the dialog, the same as pressing No.
        pop_click.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                // 删除本地用户信息
                if (modelManager.getCurUser() != null) {
                    DbUtils.getInstance().delCurUser(modelManager.getCurUser());
                    modelManager.SetCurUser(null);
                    // Index 0 travels on the default bus to any subscriber for FragmentEntity; the
                    // post happens before finish() closes this screen.
                    FragmentEntity entity = new FragmentEntity();
                    entity.setIndex(0);
                    EventBus.getDefault().post(entity);
                    finish();
                }
            }
        });
        btn_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @SuppressLint("NewApi")
    private void cleanCache() {
        final View view = View.inflate(this, R.layout.dialog_common, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AddKindDialogStyle).create();
        dialog.show();
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AddDialogStyle);
        Button btn_tip = (Button) view.findViewById(R.id.btn_tip);
        btn_tip.setText(getString(R.string.setting_cache_askover));
        Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
        Button btn_no = (Button) view.findViewById(R.id.btn_no);
        View pop_click = view.findViewById(R.id.pop_click);
        pop_click.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Unlike logout, cleanup always runs on Yes and the screen stays open afterwards with no
        // confirmation message.
        btn_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                // 清除缓存
                clearAllCache();
            }
        });
        btn_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 清除本应用缓存
     */
    @SuppressLint("NewApi")
    private void clearAllCache() {
        // deleteDir removes the directory it is given as well as its contents, so the cache
        // directory itself is deleted too.
        deleteDir(getCacheDir());
        // The external cache is only touched when storage is mounted read-write.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(getExternalCacheDir());
        }
    }

    /**
     * 递归删除目录及其内容
     */
    private static boolean deleteDir(File dir) {
        // Depth-first: children go before their parent, because File.delete() fails on a directory
        // that still has entries.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // The first child that cannot be deleted stops the walk and returns false, leaving
                // the remaining entries in place; clearAllCache ignores the result.
                if (!success) {
                    return false;
                }
            }
        }

        // For a plain file this line alone does the deletion; a null argument returns false
        // without touching anything.
        return dir != null && dir.delete();
    }
}
