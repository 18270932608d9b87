/*
 * Shows one image full screen: onCreate reads the "key_url" extra, wires the views and starts
 * AsyncGetImage. AsyncGetImage downloads the bytes on a background thread while onProgressUpdate
 * writes a percentage into the prompt text. When the download ends, onPostExecute either hides the
 * progress view and shows the bitmap, or shows a toast and closes the screen. Tapping the image
 * also closes it, and every close goes through the overridden finish so the same exit animation
 * plays.
 */
package cn.com.galvevio.sports_sony.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.widget.ImageViewTouchBaseView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZomImageActivity  extends Activity{
	private String url = null;
	private ImageViewTouchBaseView view = null;
	private ImageViewTouchBaseView.OnScaleChangeListener mOnScaleChangeListener = new ImageViewTouchBaseView.OnScaleChangeListener() {
        
        public void OnScaleChanged(ImageViewTouchBaseView view, float currentScale, float beginScroll, float scrollScroll) {
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_show);
		url = getIntent().getStringExtra("key_url");
		view = (ImageViewTouchBaseView) findViewById(R.id.image);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both views are used by the task callbacks, which run on the main thread.
		prompt = (TextView) findViewById(R.id.progressPormpt);
		progress =  findViewById(R.id.progress);
		view.setOnScaleChangeListener(mOnScaleChangeListener);
		new AsyncGetImage().execute(url);
	}
	
	/**
	 * Runs the HTTP GET in doInBackground, and the Integer progress values are whole percentages.
	 */
	class AsyncGetImage extends AsyncTask<String, Integer, Bitmap>{

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap btm = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				String imageSrc = params[0];//图片的url地址  
                URL url = new URL(imageSrc);  
                conn = (HttpURLConnection) url.openConnection();  
                conn.setRequestMethod("GET");  
                conn.setReadTimeout(15000); 
                // Only a 200 response is read; any other code, or any caught exception, leaves btm
                // null, which onPostExecute treats as failure.
                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                    int bytesRead = 0;
                    // getContentLength returns -1 when the server sends no length, and then no
                    // progress is published at all.
                    int length = conn.getContentLength();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1)
                    {
                        bos.write(buffer, 0, len);
                        bytesRead += len;
                        if (length > 0) {
                            // Example: with a 2048-byte body, a first read of 1024 bytes gives
                            // fraction 0.5 and publishes 50.
                            float fraction = (float) bytesRead / length;
                            publishProgress((int) (fraction * 100));
                        }
                    }
                    is.close();
                    // The whole body is buffered so BitmapFactory can decode it from one byte
                    // array; bytes it cannot decode yield a null bitmap.
                    data =  bos.toByteArray();
      
                    btm = BitmapFactory.decodeByteArray(  
                            data, 0, data.length);  
                }
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
				// Returning from finally hands back btm even when an exception was caught above,
				// so the caller only ever sees a bitmap or null.
				return btm;
				
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			if(result != null){
				progress.setVisibility(View.GONE);
				view.setImageBitmap(result);
			}else{
				// A null bitmap means the download or the decode failed, so the screen closes
				// right after the toast.
				Toast.makeText(getBaseContext(), "\u5931\u8d25", 3000).show();
				finish();
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage published by doInBackground, shown as text such as
			// "50%".
			prompt.setText(new StringBuilder(String.valueOf(values[0])).append("%").toString());
			super.onProgressUpdate(values);
		}
		
	}
	byte[] data;
	View progress;
	TextView prompt;
	
	@Override
	public void finish() {
		super.finish();
		// 0 means no enter animation for the screen being returned to, while out_from_center plays
		// as this one leaves.
		overridePendingTransition(0, R.anim.out_from_center);
	}
	
	

}
