/*
 * Hosts the Lua-driven Cocos2d-x game and starts the services it relies on. On creation it sets up
 * KNPlatform, the cocos2dx helper, TalkingData analytics, the YiLeApplication singleton,
 * PlugInHelper and NotifyHelper, then fixes the screen to sensor landscape and keeps it on. Later
 * lifecycle callbacks are passed on to KNPlatform and TalkingDataGA. It also supplies the GL
 * surface the engine renders into.
 */
package com.evvovia.games;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.cocos2dx.KNPlatformCocos2dxHelper;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class HOBase  extends Cocos2dxActivity{
	
	static {
         // Runs once when the class loads, so the native Lua engine is present before any
         // Cocos2dxActivity code calls into it.
         System.loadLibrary("cocos2dlua");
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KNPlatform.getInstance().onCreate(this);
		KNPlatformCocos2dxHelper.getInstance().setActivity(this);
		
		// SCREEN_ORIENTATION_SENSOR_LANDSCAPE was added in API 9, so older devices keep the
		// manifest orientation.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "LongsGame");
		YiLeApplication.getInstance().init(this);
		
		PlugInHelper.init(this);
		// Stores this activity as the context that NotifyHelper.startListener and stopListener
		// rely on, so it must run before either is called.
		NotifyHelper.init(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KNPlatform.getInstance().onDestory();
	}
	@Override
	protected void onStart() {
		super.onStart();
		KNPlatform.getInstance().onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		KNPlatform.getInstance().onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataGA.onResume(this);
		KNPlatform.getInstance().onResume(this);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataGA.onPause(this);
		KNPlatform.getInstance().onPause();
	}
	
	// 定义cocos2d-x视图类
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
			
			LuaGLSurfaceView glSurfaceView = new LuaGLSurfaceView(this);
        	// Asks for an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        	// buffer.
        	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        	return glSurfaceView;
	}
}
