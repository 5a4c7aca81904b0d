/*
 * A full-screen intro screen plays the raw video resource in a `VideoView` and closes itself when
 * playback completes. After three seconds, a handler message adds a skip button that also closes
 * the screen, so the video can be cut short.
 */
package cn.solrelin.jszj;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class VedioActivity extends Activity implements
		MediaPlayer.OnCompletionListener {
	public RelativeLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		layout = new RelativeLayout(this);
        // The layout is also set as the content view below; the video and the later skip button
        // are both added to it.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.addContentView(layout, param);
        
        VideoView view = new VideoView(this);
        this.setContentView(layout);
        layout.addView(view);

        // This activity is the completion listener, so the end of the video calls `onCompletion`,
        // which finishes the screen.
        view.setOnCompletionListener(this);

        // An `android.resource` URI built from the package name and the raw resource ID points the
        // `VideoView` at the bundled clip.
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.nb;
        view.setVideoURI(Uri.parse(uri));
        view.start();
        
        // Message 0 arrives after 3000 ms; a video shorter than that finishes the activity before
        // the skip button would appear.
        handle.sendEmptyMessageDelayed(0, 3000);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}
	
	public Handler handle = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				 Button btn = new Button(VedioActivity.this);
				    btn.setBackgroundResource(R.drawable.skip);
			        btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			        // The button is added with default layout parameters, so it sits at the
			        // layout's top-left corner over the video.
			        layout.addView(btn);
				break;
			}
		}
		
	};

}
