/*
 * Holds one shared android.hardware.Camera and its Parameters behind a lazily created singleton.
 * init opens the camera only once, and release frees it and drops the singleton. isOpen is only
 * changed by callers.
 */
package com.yunos.lifecard.utils;

import android.hardware.Camera;

public class CameraHelper {
	private static CameraHelper instance = null;
	private Camera camera;
	private Camera.Parameters parameter;
	
	public CameraHelper(){
		
	}
	private boolean isOpen = false;
	private boolean isInit = false;
	public synchronized static CameraHelper getInstance(){
		if(instance == null){
			instance = new CameraHelper();
		}
		return instance;
	}
	

	public void init(){
		if(!isInit){
			camera = Camera.open();
			if(camera == null){
				return;
			}
			parameter = camera.getParameters();
			isInit = true;
		}
	}
	
	public void release(){
		if(camera != null){
			try{
				camera.release();
			}catch(Exception e){
				
			}
		}
		// Dropping the singleton makes the next getInstance build a new, uninitialized helper.
		instance = null;
	}
	
	public Camera.Parameters getParameter() {
		return parameter;
	}
	public Camera getCamera() {
		return camera;
	}
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public boolean isInit() {
		return isInit;
	}
	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}
	
	
}
