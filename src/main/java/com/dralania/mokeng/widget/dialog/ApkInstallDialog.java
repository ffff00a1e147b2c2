/*
 * Prompts the user to install a downloaded APK file. Tapping install sends action 1 to the version
 * service in the background and opens the system package installer on the file. Closing sends
 * action 0 and dismisses. The repository manager is fetched in onCreate, where the click handlers
 * that use it are also attached.
 */
package com.dralania.mokeng.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.utils.ArmsUtils;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.ExtensionsKt;
import com.dralania.mokeng.app.data.api.service.CommonService;

import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ApkInstallDialog extends Dialog {
    private File mApkFile;
    private IRepositoryManager repositoryManager;

    public ApkInstallDialog(Context context, File mApkFile) {
        super(context, R.style.AlertDialogStyle);
        this.mApkFile = mApkFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_install);
        setCanceledOnTouchOutside(false);
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(getContext()).repositoryManager();
        initView();
    }

    private void initView() {

        SpannableString sb = new SpannableString("安装(不耗流量)");
        // The size span runs from index 2 to the end, so the first two characters keep the
        // layout's text size and the parenthesized remainder is drawn at dp2px(11).
        sb.setSpan(new AbsoluteSizeSpan(ExtensionsKt.dp2px(11)), 2, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView updateView = findViewById(R.id.tv_update_update);
        updateView.setMovementMethod(LinkMovementMethod.getInstance());
        updateView.setText(sb);
        updateView.setOnClickListener(view -> {
            // The report is fire-and-forget: it is subscribed on the io scheduler with no
            // handlers, and the installer launches without waiting for it.
            repositoryManager.obtainRetrofitService(CommonService.class)
                    .checkVersionAction(1)
                    .subscribeOn(Schedulers.io()).subscribe();
            Intent install = new Intent();
            install.setAction(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                        getContext(),
                        getContext().getPackageName() + ".provider",
                        mApkFile
                );
                // The content Uri is only readable by the installer if this permission grant is
                // added.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(mApkFile);
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            install.setDataAndType(
                    uri, "application/vnd.android.package-archive"
            );
            // The dialog stays open after the installer starts; only the close button dismisses
            // it.
            getContext().startActivity(install);
        });

        findViewById(R.id.tv_update_close).setOnClickListener(view -> {
            dismiss();
            repositoryManager.obtainRetrofitService(CommonService.class)
                    .checkVersionAction(0)
                    .subscribeOn(Schedulers.io()).subscribe();
        });
    }
}
