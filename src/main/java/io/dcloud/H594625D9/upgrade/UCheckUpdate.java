/*
 * Checks the server for a newer app version and, if one is found, downloads and installs the APK.
 * The AsyncTask fetches update info in the background, then on the UI thread compares the server
 * version code with the installed one and shows an UpdateDialog. Accepting opens a UProgressDialog
 * and streams the APK on a worker thread, which reports progress through sendMsg to the handler
 * below. Progress is also written to BWApplication.loading_process, which UVersionService polls
 * for its notification, and BWApplication.isShowingDialog records whether an update dialog is on
 * screen.
 */
package io.dcloud.H594625D9.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.SDCardPath;
import io.dcloud.H594625D9.act.person.AboutUsActivity;
import io.dcloud.H594625D9.dialog.UpdateDialog;
import io.dcloud.H594625D9.http.ssl.MyHttpClient;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.presenter.data.UpdateData;
import io.dcloud.H594625D9.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class UCheckUpdate extends AsyncTask<Object, String, String> {
	Activity mContext;
	MasterApi appApi = new MasterApi();
	ProgressBar pb;
	TextView tv;
	private UProgressDialog dialog = null;
	private String mDownloadPath = SDCardPath.APK_PATH_CACHE + "tmp.apk";
	private boolean mShowToastFlag ;//是否显示Toast

	/**
	 * Bound to the looper of the thread that constructs the task, so messages from the download
	 * thread update the views there; codes are 1 for a percent in arg1, 2 for finished and -1 for
	 * failed.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
					case 1:                    //已为您加载了多少
						// pb and tv are only assigned in Beginning, which must run before any
						// progress message arrives.
						pb.setProgress(msg.arg1);
						BWApplication.loading_process = msg.arg1;
						tv.setText("已为您加载了：" + BWApplication.loading_process + "%");
						break;
					case 2: // 下载完毕
						try {
							if (dialog != null) {
								dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						BWApplication.isShowingDialog = false;
						// Stopping UVersionService here removes the background progress
						// notification before the installer opens.
						mContext.stopService(new Intent(mContext, UVersionService.class));
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// From Android 7.0 a file URI cannot be handed to another app, so the
							// APK is shared through the FileProvider authority packageName +
							// ".fileProvider" with temporary URI permissions; older versions pass
							// the plain file URI.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								//判读版本是否在7.0以上
								//参数1 上下文, 参数2 在AndroidManifest中的authorities, 参数3  共享的文件
								Uri apkUri =
										FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", new File(mDownloadPath));
								//对目标应用临时授权该Uri所代表的文件（读）
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								//对目标应用临时授权该Uri所代表的文件（写）
								intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
							} else {
								intent.setDataAndType(Uri.fromFile(new File(mDownloadPath)), "application/vnd.android.package-archive");
							}
							mContext.startActivity(intent);
							// The app's own process is killed as soon as the installer activity is
							// started.
							android.os.Process.killProcess(android.os.Process.myPid());
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// A failed download closes the progress dialog, clears the dialog flag and
					// stops the notification service before showing the toast.
					case -1: // 下载中断
						try {
							if (dialog != null) {
								dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						BWApplication.isShowingDialog = false;
						mContext.stopService(new Intent(mContext, UVersionService.class));
						Toast.makeText(mContext, "下载中断", Toast.LENGTH_LONG).show();
						break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * showToastFlag only affects the "already latest" toast shown when the server returns no
	 * update data.
	 */
	public UCheckUpdate(Activity context  ,boolean showToastFlag) {
		mContext = context;
		mShowToastFlag = showToastFlag;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... arg0) {
		// Creates the APK cache directory up front so loadFile can later create tmp.apk inside it.
		File file = new File(SDCardPath.APK_PATH_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}

		// The returned status string is checked in onPostExecute; the parsed data is read
		// afterwards from appApi.getUpdateData().
		return appApi.versionUpdateInfoGet();
	}


	@Override
	protected void onPostExecute(String result) {

		// The flag is raised before any check; within this method only the no-data branch lowers
		// it again.
		BWApplication.isShowingDialog = true;
		if (result.equals("Request Success")) {
			UpdateData updateData = appApi.getUpdateData();
			if (updateData != null) {
				String versionName = updateData.getVersion();
				int version = updateData.getVersioncode();
				Log.i("wll", "versionCode:" + version);

				// An update is offered only when the installed version code is strictly lower,
				// e.g. installed 12 and server 13 shows the dialog, while 13 against 13 does not.
				if (CommonUtils.getVersionCodeNew(mContext) < version) {
					// 更新
					showMsg(updateData.getUrl(), versionName, updateData.getNote() + "", updateData.isIs_force_update());
				} else {
					//关于界面手动检测时提示已是最新版本
					if(mContext.getClass().getName().equals(AboutUsActivity.class.getName())){
						Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				BWApplication.isShowingDialog = false;
				if(mShowToastFlag){
					Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		}

		super.onPostExecute(result);

	}

	/**
	 * Builds and shows the update prompt; since outside touches and cancel are disabled, the user
	 * has to choose one of its buttons.
	 */
	private void showMsg(final String url, String versionName, String content, boolean is_force_update) {
		try {
			final UpdateDialog dialog = UpdateDialog.getInstance(mContext).setMyTitle("发现新版本" + versionName).setMessage(content);
			dialog.show();
			dialog.setIs_Force_Update(is_force_update);

			final UpdateListener listener = new UpdateListener() {
				@Override
				public void sure() {
					// Any notification service still running from an earlier download is stopped
					// before the new download begins.
					BWApplication.isShowingDialog = true;
					try {
						Intent intent = new Intent(mContext, UVersionService.class);
						mContext.stopService(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Beginning(url, is_force_update);
					dialog.closeDialog();
				}

				@Override
				public void cancel() {
					BWApplication.isShowingDialog = false;
					dialog.closeDialog();

				}
			};
			dialog.setSureBtnText("立即更新");
			dialog.setSureClickListener(view -> {
				listener.sure();
			});

			dialog.setCancelClickListener(v -> {
				listener.cancel();
			});
			// Back only clears the flag; returning false leaves the key to normal dialog handling,
			// and setCancelable(false) keeps it from closing the dialog.
			dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					BWApplication.isShowingDialog = false;
				}
				return false;
			});
			// 内容左对齐
			dialog.setContentGravityLeft();

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			// 显示提示框
			dialog.show();
		} catch (Exception e) {
			// If building the dialog fails, the flag is cleared so no update dialog is counted as
			// showing.
			BWApplication.isShowingDialog = false;
		}
	}

	/**
	 * Opens the progress dialog and starts the download thread; pb and tv are taken from this
	 * dialog because the handler writes progress into them.
	 */
	public void Beginning(String downloadUrl, boolean is_force_update) {
		dialog = new UProgressDialog(mContext, "版本更新进度提示");
		pb = dialog.getDownPb();
		tv = dialog.getDownProgressTip();
		// For an optional update the single button hides the dialog and starts UVersionService to
		// show progress as a notification while the thread keeps downloading; stopping first makes
		// the service run onCreate afresh. For a forced update no button is wired here, so the
		// dialog stays until the handler closes it on finish or failure.
		if (!is_force_update) {
			dialog.setSingleButton();
			dialog.setSureBtnText("后台下载");

			dialog.setSureClickListener(v -> {
				Intent service = new Intent(mContext, UVersionService.class);
				try {
					mContext.stopService(service);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mContext.startService(service);
				dialog.dismiss();
			});

		}

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// 显示提示框
		dialog.show();
		new Thread() {
			public void run() {
				loadFile(downloadUrl);
			}
		}.start();
	}

	/**
	 * Runs on the worker thread and writes the response body to mDownloadPath, sending a percent
	 * while reading, code 2 after the loop and -1 on any exception.
	 */
	public void loadFile(String url) {
		HttpClient client = MyHttpClient.getNewHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse response;
		InputStream is = null;
		FileOutputStream fileOutputStream = null;
		try {
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// getContentLength is negative when the server sends no length; the totalLength > 0
			// check then skips every progress message.
			float totalLength = (float) entity.getContentLength();
			is = entity.getContent();
			if (is != null) {
				File file = new File(mDownloadPath);
				try {
					// deleteOnExit only schedules deletion at VM shutdown; the FileOutputStream
					// below truncates any existing file.
					file.deleteOnExit();
				} catch (Exception e) {
					e.printStackTrace();
				}

				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				float loadLength = 0;
				int chunk = 0;

				while ((chunk = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, chunk);
					loadLength = loadLength + chunk;

					if (totalLength > 0) {
						// The percent is computed in float then truncated, e.g. 307200 of 1024000
						// bytes gives 30; a message goes out for every chunk read, even if the
						// percent is unchanged.
						sendMsg(1, (int) ((loadLength * 100) / totalLength));
					}
				}
			}
			sendMsg(2, 0);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(-1, 0);
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Packs a code and a percent into a Message so that only the handler's thread touches the
	 * views.
	 */
	private void sendMsg(int flag, int process) {
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = process;
		handler.sendMessage(msg);
	}

}
