/*
 * Checks the server for a newer build of the app, asks the user whether to update, downloads the
 * package and hands it to the system installer. checkUpdateInfo sends the installed versionCode
 * through RequestManager. The success listener parses the reply into an UpdateInfo and passes it
 * to update, which stores it in mInfo, sets mMandatory and mApkPath, and shows a confirm dialog.
 * Confirming starts a DownloadMgr task that writes to mApkPath, and a finished download runs
 * installApk. Failure and cancel go to the caller's UpdateEventCallback, or, when none is set, to
 * a built-in callback picked by UpdateMode. All steps share these fields, so update must run
 * before startDownload or installApk read them.
 */
package com.obvevex.busylife.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.dialog.AskDialog;
import com.obvevex.busylife.dialog.AskDialogActivity;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.AppLog;
import com.obvevex.busylife.util.AppManager;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylifeclient.R;

import java.io.File;
import java.util.Arrays;

public class UpdateMgr {
    
    private Context mContext;
    private UpdateInfo mInfo;
    
    /**
     * Default target only; update() replaces it through generateApkPath before the dialog appears,
     * so downloads and installApk use the versioned name.
     */
    private String mApkPath = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "BusyLifeClient.apk";
    private UpdateEventCallback mUpdateCallback;//回调函数
    /**
     * Copied from UpdateInfo.isMandatory() in update(); when true, a cancel, a failure, or a
     * missing or mismatched package closes the app through AppExit.
     */
    private boolean mMandatory;
    private int mType ;
    
    private static UpdateMgr mUpdateMgr = null;
    
    /**
     * checkUpdateInfo overwrites this with its own callback argument, so set it after that call or
     * pass it there; a null leaves getUpdateCallback to choose by UpdateMode.
     */
    public void setUpdateEventCallback(UpdateEventCallback callback) {
        mUpdateCallback = callback;
    }
    private UpdateMgr(Context context) {
        this.mContext = context;
    }
    
    /**
     * Every call builds a new manager, so mInfo, mMandatory and the callback are not shared
     * between callers.
     */
    public static UpdateMgr getInstance(Context context) {
        return new UpdateMgr(context);
    }
    
    /**
     * @param callback
     * @param autoUpdate
     * @param type  0获取的版本为最新版本时候提示 1无需提示
     */
    
    public void checkUpdateInfo(UpdateEventCallback callback, boolean autoUpdate, int type) {
        // Only mType == 0 shows the "already latest" toast. The autoUpdate argument is passed on
        // to update(), which then takes mMandatory from the server's update type instead.
        mType = type;        
        mUpdateCallback = callback;
        // A NameNotFoundException from getPackageInfo skips the request, so neither listener runs
        // and the caller gets no event.
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            RequestParam param = new RequestParam();
            HttpURL url = new HttpURL();
            url.setmBaseUrl("http://203.0.113.10/api/system/upgrade");
            url.setmGetParamPrefix("code").setmGetParamValues(String.valueOf(packageInfo.versionCode));
            url.setmGetParamPrefix("type").setmGetParamValues("0");
            url.setmGetParamPrefix("category").setmGetParamValues("1");
            param.setmHttpURL(url);
            param.setmParserClassName(CommonParser.class.getName());
            // The success listener captures autoUpdate and hands it to update() once a reply
            // arrives.
            RequestManager.getRequestData(mContext, createMyReqSuccessListener(autoUpdate), createMyReqErrorListener(), param);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Success Listener Object
     */
    private Response.Listener<Object> createMyReqSuccessListener(final boolean autoupdate) {
        return new Response.Listener<Object>() {
            
            @Override
            public void onResponse(Object object) {
                AppLog.Logd(object.toString());
                // Replies that are not a ResultInfo are logged and then dropped with no toast and
                // no dialog.
                if (object instanceof ResultInfo) {
                    ResultInfo resultInfo= (ResultInfo) object;
                    // A nonzero code, empty data or the literal text "null" all count as no
                    // update; for example, code 0 with data "null" falls to the else branch.
                    if(resultInfo.getmCode()==0&&!TextUtils.isEmpty(resultInfo.getmData())&&"null".equals(resultInfo.getmData())==false) {
                        update(UpdateInfo.getInfo(resultInfo.getmData()), autoupdate);
                    }else{
                        if(mType==0){
                            SmartToast.makeText_2(mContext, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }                
            }
        };
    }
    
    /**
     * Error Listener Object
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed check is only logged; no callback method is called.
                AppLog.Loge(" data failed to load" + error.getMessage());
            }
            
        };
    }
    
	/**
	 * 弹出对话框，提示升级
	 * @param info
	 */
    public void update(UpdateInfo info, boolean autoupdate) {
    	// A null info shows nothing and leaves the earlier state in place.
    	if(info != null) {
    		mInfo = info;
    		mMandatory = mInfo.isMandatory();
    		// For app name "X" and version "2.1", the path becomes X2.1.apk in the external
    		// storage root, and both download and install use it.
    		generateApkPath(mContext.getString(R.string.app_name), mInfo.getUpdateVersion());
    		AskDialog askdialog = new AskDialog(mContext, mContext.getString(R.string.update), mInfo.getUpdateDesc(), mContext.getString(R.string.update_confirm));
    		askdialog.setListener(new AskDialog.OnAskDialogClickListener() {
				@Override
				public void onAskDialogConfirm() {
					// Reads the field at click time, not the info argument, so a later update() on
					// the same instance changes what is downloaded.
					startDownload(mInfo);
				}
				
				@Override
				public void onAskDialogCancel() {
				    // Declining a mandatory update closes the app; otherwise the dialog just
				    // closes.
				    if(mMandatory) {
				        AppManager.getAppManager().AppExit(mContext);
				    }
				}
			});
    		askdialog.show();
    	}
    }
    
    private void startDownload(final UpdateInfo info) {
        DownloadMgr mDownloadMgr = new DownloadMgr(mContext, mContext.getString(R.string.app_name), null);
        mDownloadMgr.setShowProgress(true);
        mDownloadMgr.setListener(new DownloadMgr.DownloadListener() {
            
            @Override
            public void onDownloadError() {
                // The download outcome goes through getUpdateCallback, so a caller-set callback
                // takes precedence over the mode default.
                getUpdateCallback(info.getUpdateMode()).onUpdateFailEvent();
            }
            
            @Override
            public void onDownloadComplete() {
                // A finished download calls installApk directly; onUpdateCompleteEvent is not
                // reached from this path.
                installApk();
            }
            
            @Override
            public void onDownloadCancel() {
                getUpdateCallback(info.getUpdateMode()).onUpdateCancelEvent();
            }
        });
        // If the task is rejected, the same failure event fires at once as for a download error.
        if(!mDownloadMgr.submitTask(info.getDownloadUrl(), mApkPath)) {
            getUpdateCallback(info.getUpdateMode()).onUpdateFailEvent();
        }
    }
    
    private void generateApkPath(String appName, String version) {
        mApkPath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + appName + version + ".apk";
        AppLog.Logd("Fly", " mApkPath:::::" + mApkPath);
    }
    
    /**
     *Update Callback
     */
    public interface UpdateEventCallback {
    	/**
    	 * 更新失败回调
    	 */
    	public void onUpdateFailEvent();
    	/**
    	 * 更新取消回调
    	 */
    	public void onUpdateCancelEvent();
    	/**
    	 * 更新完成回调
    	 */
    	public void onUpdateCompleteEvent();
    }
    
    /**
     * Uses the caller's callback whenever one is set. Otherwise it creates a new inner instance
     * for the mode, which reads the outer mContext, mMandatory and mInfo.
     */
    private UpdateEventCallback getUpdateCallback(UpdateMode mode) {
        
        UpdateEventCallback callback = null;
        if(mUpdateCallback != null) {
            callback = mUpdateCallback;
        }else {
            switch (mode) {
                case USER_SELECT:
                    callback = new onAdviceUpdateEvent();
                    break;
                case FORCE_UPDATE:
                    callback = new onForceUpdateEvent();
                    break;
                case SILENT_UPDATE:
                    callback = new onSilentUpdateEvent();
                    
                    break;

                // UNKNOWN and NO_NEED match no case, so without a caller callback the result stays
                // null.
                default:
                    break;
            }
        }
        
        return callback;
    }
    
    /**
     * USER_SELECT fallback: shows the failure toast and exits only when the update is mandatory.
     */
    public class onAdviceUpdateEvent implements UpdateEventCallback {

        @Override
        public void onUpdateFailEvent() {
            Toast.makeText(mContext, mContext.getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
            if(mMandatory) {
                AppManager.getAppManager().AppExit(mContext);
            }
        }

        @Override
        public void onUpdateCancelEvent() {
        	if(mMandatory) {
                AppManager.getAppManager().AppExit(mContext);
            }
        }

        @Override
        public void onUpdateCompleteEvent() {
        	installApk();
        }
    	
    }
    
    /**
     * FORCE_UPDATE fallback: fail and cancel both end the process, whatever mMandatory holds.
     */
    public class onForceUpdateEvent implements UpdateEventCallback {

        @Override
        public void onUpdateFailEvent() {
            Toast.makeText(mContext, mContext.getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits on a background thread so the short toast can appear before
                        // exitApp kills the process; an interrupt only cuts the wait short.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                    exitApp();
                }
            }).start();
        }

        @Override
        public void onUpdateCancelEvent() {
            exitApp();
        }

        @Override
        public void onUpdateCompleteEvent() {
            installApk();
        }
        
    }
    
    /**
     * SILENT_UPDATE fallback: fail and cancel do nothing, and completion asks through
     * AskDialogActivity before installing.
     */
    public class onSilentUpdateEvent implements UpdateEventCallback {

        @Override
        public void onUpdateFailEvent() {
            
        }

        @Override
        public void onUpdateCancelEvent() {
            
        }

        @Override
        public void onUpdateCompleteEvent() {
                // The listener is set before the activity is launched; confirming installs and
                // cancelling leaves the package on disk.
                AskDialogActivity.setOnAskDialogClickListener(new AskDialog.OnAskDialogClickListener() {

                    @Override
                    public void onAskDialogCancel() {
                        //do nothing
                    }

                    @Override
                    public void onAskDialogConfirm() {
                        installApk();
                    }
                });

                Intent intent = new Intent(mContext, AskDialogActivity.class);
                intent.putExtra(AskDialogActivity.TAG_MESSAGE, mInfo.getUpdateDesc());
                mContext.startActivity(intent);
        }
        
    }
    
    /**
     * Checks, in order, that the file exists and that its signature matches, then launches the
     * installer and exits.
     */
    private void installApk () {

        File apkfile = new File(mApkPath);
        // With no file, a mandatory update shows a toast and exits; an optional one returns
        // silently.
        if (!apkfile.exists()) {
            if(mMandatory) {
                SmartToast.makeText_2(mContext, "更新包不存在", Toast.LENGTH_SHORT).show();
                AppManager.getAppManager().AppExit(mContext);
            }
            return;
        }
        // A package that fails the check is deleted, so the next install attempt finds no file.
        if (!hasSameSignature(apkfile)) {
            apkfile.delete();
            Toast.makeText(mContext, mContext.getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
            if(mMandatory) {
                AppManager.getAppManager().AppExit(mContext);
            }
            return;
        }
        Intent i = new Intent();
        // Needed because mContext need not be an Activity, and starting an activity from another
        // kind of context requires a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        mContext.startActivity(i);

        // Exits on every path that reaches the installer, whether or not the update is mandatory.
        AppManager.getAppManager().AppExit(mContext);
    }
    
    /**
     * Compares the downloaded archive with the installed app by package name and signing
     * certificates.
     */
    private boolean hasSameSignature(File apkfile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
        // An archive the package manager cannot parse returns null and fails here, as does one
        // with another package name.
        if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals matches the signatures pairwise and in order; one equal certificate on
            // each side passes, while an archive with no signatures fails even if the installed
            // app also has none.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Kills the process outright; unlike AppExit, this does not go through AppManager.
     */
    private void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
