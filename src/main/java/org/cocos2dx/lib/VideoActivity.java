/*
 * Plays one video full screen and closes itself when playback ends. Callers must set both static
 * fields before the activity starts, because onCreate calls methods on each of them. The
 * orientation string picks landscape or portrait. The video path is cut down to its file name and
 * resolved against the Cocos2dx writable directory.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

public class VideoActivity extends Activity implements OnCompletionListener
{
	public static String ms_strVideoFile;
	public static String ms_strOrientation;
	
	@Override
    protected void onCreate(Bundle bundle) 
    {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Only the exact lowercase values "landscape" and "portrait" set an orientation; any other
        // value keeps the default and is only printed.
        if (ms_strOrientation.equals("landscape")) 
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if (ms_strOrientation.equals("portrait")) 
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } 
        else 
        {
            System.out.println("Orientation ??? " + ms_strOrientation);
        }
        
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnCompletionListener(this);
        
        // The video is played from the writable path, by file name only
        String strTargetFile = ms_strVideoFile;
        // For "videos/intro.mp4", i is 6 and the name becomes "intro.mp4"; with no slash, i is -1
        // and the value is used unchanged.
        int i = ms_strVideoFile.lastIndexOf("/");
        if(i != -1) {
        	strTargetFile = ms_strVideoFile.substring(i + 1);
        }
        String strVideoUrl = "file://" + Cocos2dxHelper.getCocos2dxWritablePath() + "/" + strTargetFile;
        Uri targetUri = Uri.parse(strVideoUrl);
        videoView.setVideoURI(targetUri);
        videoView.start();
    }
	
	/**
	 * Called because onCreate registers this activity as the view's completion listener, so the
	 * screen closes once playback finishes.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) 
	{	
		finish();
	}
}
