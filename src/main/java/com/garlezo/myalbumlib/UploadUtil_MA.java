/*
 * Uploads one file as a multipart/form-data POST on a new background thread, sending any text
 * fields first and the file part last. The singleton's listener gets the file size before writing,
 * each chunk's byte count while writing, and then one done callback with either the response body
 * or a failure message. Every callback runs on the upload thread, not the caller's. The listener
 * must be set before uploadFile, because every path through the upload calls it.
 */
package com.garlezo.myalbumlib;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**	此类实现功能：以 multipart 表单在子线程上传文件，进度与结果通过 OnUploadProcessListener 回调  */
public class UploadUtil_MA {
	public static final int UPLOAD_SUCCESS_CODE = 1;// 上传成功
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;// 上传失败
	private static UploadUtil_MA uploadUtil;
	/**
	 * One boundary is made per process and shared by every upload; it separates the parts in the
	 * body and is repeated in the Content-Type header.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString();
	private static final String LINE_END = "\r\n";
	private OnUploadProcessListener onUploadProcessListener;

	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		// 本次写出的字节数
		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}

	/**
	 * Synchronized so that two threads asking at the same time cannot create two instances.
	 */
	public static synchronized UploadUtil_MA getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil_MA();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		onUploadProcessListener = listener;
	}

	public void uploadFile(final String filePath, final String fileKey,
			final String requestURL, final Map<String, String> param) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(new File(filePath), fileKey, requestURL, param);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL,
			Map<String, String> param) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			StringBuilder sb = new StringBuilder();
			// Each parameter becomes its own part: a boundary line, a disposition header naming
			// the field, a blank line, then the value. A null map sends only the file part.
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					sb.append("--").append(BOUNDARY).append(LINE_END)
							.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"").append(LINE_END).append(LINE_END)
							.append(entry.getValue()).append(LINE_END);
				}
			}
			// The file part's headers end with a blank line; the raw file bytes follow directly
			// and are closed by the final boundary written after the loop.
			sb.append("--").append(BOUNDARY).append(LINE_END)
					.append("Content-Disposition: form-data; name=\"").append(fileKey)
					.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END)
					.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			// Sent before any bytes go out so the listener can size its progress; once the read
			// loop ends, the onUploadProcess values add up to this length.
			onUploadProcessListener.initUpload((int) file.length());
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(sb.toString().getBytes("UTF-8"));
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			// Progress is reported per chunk, not as a running total: a 2500-byte file gives 1024,
			// 1024, then 452.
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
				onUploadProcessListener.onUploadProcess(len);
			}
			is.close();
			// The closing delimiter is the boundary with two trailing dashes, and the CRLF before
			// it ends the file bytes.
			dos.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			dos.flush();
			// getResponseCode sends the request and waits for the status; only 200 counts as
			// success, and any other code, other 2xx codes included, reports
			// UPLOAD_SERVER_ERROR_CODE.
			int code = conn.getResponseCode();
			if (code == 200) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				InputStream in = conn.getInputStream();
				// The same buffer collects the response body, which is decoded as UTF-8 only after
				// it has been read in full.
				while ((len = in.read(bytes)) != -1) {
					out.write(bytes, 0, len);
				}
				in.close();
				onUploadProcessListener.onUploadDone(UPLOAD_SUCCESS_CODE, out.toString("UTF-8"));
			} else {
				onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + code);
			}
		} catch (Exception e) {
			onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
		}
	}
}
