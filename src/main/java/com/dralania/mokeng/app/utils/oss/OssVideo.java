/*
 * Uploads a local file to the OSS bucket "mokeng" under a given object key, reporting progress and
 * the result through a listener. A single static task slot means only one upload is tracked.
 * startUpload cancels any earlier upload, builds a fresh client, attaches the progress callback
 * and stores the new async task. A cancelled upload reports nothing, while other failures report
 * false with the key.
 */
package com.dralania.mokeng.app.utils.oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class OssVideo {
	static String accessKeyId = "YOUR_ACCESS_KEY_ID";
	static String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
	static String endpoint = "https://oss-cn-beijing.aliyuncs.com";
	/**
	 * Holds only the latest upload; cancel and the next startUpload act on it.
	 */
	static OSSAsyncTask task;

	public static void startUpload(Context context, final String objectKey, String path, final IVideoPublishListener listener) {
		// Cancelling first keeps at most one upload running per process.
		cancel();

		OssConfig.DefaultPlainTextAKSKCredentialProvider credentialProvider = new OssConfig.DefaultPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

		OSSClient oss = new OSSClient(context, endpoint, credentialProvider);

		// The object key is the name in the bucket; path is the local file that is read.
		PutObjectRequest put = new PutObjectRequest("mokeng", objectKey, path);

		// 异步直传时
		put.setProgressCallback((request, currentSize, totalSize) -> {
			listener.onPublishProgress(currentSize, totalSize);
			Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
		});

		task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				Log.d("PutObject", "UploadSuccess");

				Log.d("ETag", result.getETag());
				Log.d("RequestId", result.getRequestId());
				// The key is passed back so the caller can tell which upload finished.
				listener.onPublishComplete(true, objectKey);
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				// An upload cancelled for a newer one reports nothing.
				if (clientExcepion != null && Boolean.TRUE.equals(clientExcepion.isCanceledException())) return;
				// 请求异常
				if (clientExcepion != null) {
					// 本地异常如网络异常等
					clientExcepion.printStackTrace();
				}
				if (serviceException != null) {
					// 服务异常
					Log.e("ErrorCode", serviceException.getErrorCode());
					Log.e("RequestId", serviceException.getRequestId());
					Log.e("HostId", serviceException.getHostId());
					Log.e("RawMessage", serviceException.getRawMessage());
				}
				// Both local and service errors end here with false; only cancellation skips the
				// listener.
				listener.onPublishComplete(false, objectKey);
			}
		});

	}

	public static void cancel() {
		if (task != null) {
			task.cancel();
			// Clearing the slot makes a second cancel call a no-op.
			task = null;
		}
	}

	/**
	 * Receives progress in bytes sent out of the total, then one completion per upload that was
	 * not cancelled.
	 */
	public interface IVideoPublishListener {
		void onPublishComplete(boolean isSuccess, String key);

		void onPublishProgress(long currentSize, long totalSize);
	}
}
