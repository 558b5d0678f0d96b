package net.calleto.handgame.myacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The face (avatar) dialog of guagua.showFaceDialog (extras "url" and "username"): take a photo
 * or pick one from the gallery, save it under the app's files as face.jpg, upload it to url
 * (multipart POST, fields "username" and "file") and answer guagua.onFaceDialogResult with 0, the
 * file name and the URL the server answered. Cancel answers 1, a failed picture or upload 2.
 */
public class FaceUtil extends Activity {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] items = { getString(mainActivity.getR("face_util_item2", "string")),
				getString(mainActivity.getR("face_util_item3", "string")),
				getString(mainActivity.getR("face_util_item4", "string")) };
		new AlertDialog.Builder(this).setTitle(mainActivity.getR("face_util_item1", "string"))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
						} else if (which == 1) {
							startActivityForResult(new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
						} else {
							dialog.cancel();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						done(1, "", "");
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			done(1, "", "");
			return;
		}
		final boolean fromCamera = requestCode == REQUEST_CAMERA;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String username = getIntent().getStringExtra("username");
				final String filename = "face.jpg";
				try {
					Bitmap bm;
					if (fromCamera) {
						bm = (Bitmap) data.getExtras().get("data");
					} else {
						InputStream in = getContentResolver().openInputStream(data.getData());
						bm = BitmapFactory.decodeStream(in);
						in.close();
					}
					File file = new File(getFilesDir(), filename);
					FileOutputStream out = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					final String url = upload(getIntent().getStringExtra("url"), username, file);
					runOnUiThread(new Runnable() {
						public void run() {
							done(0, filename, url);
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							done(2, filename, "");
						}
					});
				}
			}
		}).start();
	}

	private static String upload(String url, String username, File file) throws Exception {
		String boundary = "----FaceUtil" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"username\"\r\n\r\n");
		out.write(username.getBytes("UTF-8"));
		out.writeBytes("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
		InputStream fin = new FileInputStream(file);
		byte[] buf = new byte[8192];
		int n;
		while ((n = fin.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		fin.close();
		out.writeBytes("\r\n--" + boundary + "--\r\n");
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("upload failed: " + conn.getResponseCode());
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		String answer = reader.readLine();
		reader.close();
		conn.disconnect();
		return answer;
	}

	private void done(int retCode, String filename, String url) {
		((guagua) guagua.actInstance).onFaceDialogResult(retCode, filename, url);
		finish();
	}
}
